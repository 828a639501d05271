/*
 * Length-prefixed writers and readers for short and int arrays; each reader expects exactly the
 * layout its matching writer produces.
 */
package com.fennorix.common.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Arrays on data streams: the length as an int, then the elements. */
public final class StreamUtil {

  public static void writeShorts(short[] array, DataOutputStream dos) throws IOException {
    // A three-element array takes 4 + 3*2 = 10 bytes as shorts, or 4 + 3*4 = 16 bytes as ints.
    dos.writeInt(array.length);
    for (int i = 0; i < array.length; i++)
      dos.writeShort(array[i]);
  }

  public static void writeInts(int[] array, DataOutputStream dos) throws IOException {
    dos.writeInt(array.length);
    for (int i = 0; i < array.length; i++)
      dos.writeInt(array[i]);
  }

  public static short[] readShorts(DataInputStream dis) throws IOException {
    // A negative length from the stream makes the allocation throw NegativeArraySizeException, and
    // a stream that ends early throws EOFException.
    short[] array = new short[dis.readInt()];
    for (int i = 0; i < array.length; i++)
      array[i] = dis.readShort();
    return array;
  }

  public static int[] readInts(DataInputStream dis) throws IOException {
    int[] array = new int[dis.readInt()];
    for (int i = 0; i < array.length; i++)
      array[i] = dis.readInt();
    return array;
  }
}
