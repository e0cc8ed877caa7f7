/*
 * Builds a bit stream from UTF-8 text, appends one byte and prints it as bits, bytes and text,
 * then round-trips a negative int through its bit form.
 */
import en.zadex.BitStream;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class Example
{
	public static void main(String[] args)
	{
		BitStream s = new BitStream("Hi".getBytes(StandardCharsets.UTF_8));
		s.add((byte) '!');
		System.out.println("bits:  " + s.toBitString());
		System.out.println("bytes: " + Arrays.toString(s.getByteArray()));
		System.out.println("text:  " + s);

		int value = -123456;
		BitStream b = BitStream.convertIntToBits(value);
		System.out.println(value + " -> " + b.toBitString() + " -> " + BitStream.convertBitsToInt(b));
	}
}
