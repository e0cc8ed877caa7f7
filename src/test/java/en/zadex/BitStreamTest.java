/*
 * Unit tests that fix BitStream's expected behaviour with JUnit assertions: construction,
 * appending and prepending, in-place edits, reads, removal, iteration, byte and text output, and
 * the static int and byte converters. Each test builds its own streams, so no state is shared
 * between tests. Bit strings put the most significant bit first, so the byte 5 reads 00000101.
 */
package en.zadex;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class BitStreamTest
{
	/**
	 * Short aliases that keep the boolean array literals readable.
	 */
	private static final boolean T = true, F = false;

	@Test
	public void buildsStreams()
	{
		assertTrue(new BitStream().isEmpty());
		assertEquals("101", new BitStream(new boolean[] {T, F, T}).toBitString());
		assertEquals("0000010111111111", new BitStream(new byte[] {5, -1}).toBitString());

		BitStream original = new BitStream(new boolean[] {T, F});
		BitStream copy = new BitStream(original);
		// Flipping the copy must leave the original untouched, so the copy does not share storage
		// with it.
		copy.flip(0);
		assertEquals("10", original.toBitString());
		assertEquals("00", copy.toBitString());
	}

	@Test
	public void addsBitsAndReturnsNewSize()
	{
		BitStream s = new BitStream();
		assertEquals(1, s.add(T));
		assertEquals(2, s.addFirst(F));
		assertEquals(4, s.add(new boolean[] {T, T}));
		// Adding a byte appends its eight bits, taking the size from 4 to 12; the earlier addFirst
		// put the 0 in front, which gives the leading 0111.
		assertEquals(12, s.add((byte) 3));
		assertEquals(28, s.add(new byte[] {-128, 1}));
		assertEquals("0111" + "00000011" + "10000000" + "00000001", s.toBitString());
	}

	@Test
	public void changesBitsInPlace()
	{
		BitStream s = new BitStream(new boolean[] {T, F, F});
		s.setBit(1, T);
		s.flip(0);
		s.swap(0, 2);
		assertEquals("010", s.toBitString());

		// Swaps with an index past the end or below zero are expected to change nothing rather
		// than throw.
		s.swap(0, 3);
		s.swap(-1, 1);
		assertEquals("010", s.toBitString());
	}

	@Test
	public void readsBits()
	{
		BitStream s = new BitStream(new boolean[] {T, T, F});
		assertTrue(s.getBit(1));
		assertFalse(s.getBit(2));
		// Reading past the last bit yields false instead of an exception.
		assertFalse(s.getBit(3));
		assertEquals(3, s.getSize());
		assertFalse(s.isEmpty());

		boolean[] reversed = s.reverse();
		assertArrayEquals(new boolean[] {F, T, T}, reversed);
		// reverse returns a separate array, so writing to it must not change the stream.
		reversed[0] = T;
		assertEquals("110", s.toBitString());
	}

	@Test
	public void removesBits()
	{
		BitStream s = new BitStream(new boolean[] {T, F, F, T, F});
		assertTrue(s.popFirst());
		assertFalse(s.popLast());
		assertEquals("001", s.toBitString());
		s.clear();
		assertTrue(s.isEmpty());
	}

	@Test
	public void popOnEmptyStreamThrowsAndLeavesItEmpty()
	{
		BitStream s = new BitStream();
		// Both pops must throw on an empty stream and leave its size unchanged.
		assertThrows(ArrayIndexOutOfBoundsException.class, s::popFirst);
		assertThrows(ArrayIndexOutOfBoundsException.class, s::popLast);
		assertTrue(s.isEmpty());
	}

	@Test
	public void iteratesInOrder()
	{
		StringBuilder seen = new StringBuilder();
		for (boolean b : new BitStream(new boolean[] {T, F, F, T}))
			seen.append(b ? '1' : '0');
		assertEquals("1001", seen.toString());
	}

	@Test
	public void getsBytes()
	{
		byte[] bytes = {0, 1, 127, -128, -3, -1};
		assertArrayEquals(bytes, new BitStream(bytes).getByteArray());
		assertArrayEquals(new byte[] {-3}, new BitStream(new boolean[] {T, T, T, T, T, T, F, T}).getByteArray());
		// Three bits are not a whole byte, so no array comes back, while zero bits give an empty
		// array.
		assertNull(new BitStream(new boolean[] {T, F, T}).getByteArray());
		assertArrayEquals(new byte[0], new BitStream().getByteArray());
	}

	@Test
	public void decodesText()
	{
		assertEquals("Hi!", new BitStream("Hi!".getBytes(StandardCharsets.US_ASCII)).toString());
		// Without whole bytes, toString falls back to the bit string.
		assertEquals("101", new BitStream(new boolean[] {T, F, T}).toString());
	}

	@Test
	public void convertsOneByte()
	{
		boolean[] bits = BitStream.toBitArray((byte) -3);
		assertArrayEquals(new boolean[] {T, T, T, T, T, T, F, T}, bits);
		// 11111101 read unsigned is 253 and read signed is -3.
		assertEquals(253, BitStream.toUnsignedInt(bits));
		assertEquals(-3, BitStream.toSignedByte(bits));

		// Any length other than eight is answered with -1.
		assertEquals(-1, BitStream.toUnsignedInt(new boolean[7]));
		assertEquals(-1, BitStream.toSignedByte(new boolean[9]));
	}

	@Test
	public void convertsSignedIntAnd32Bits()
	{
		BitStream s = BitStream.convertIntToBits(-5);
		assertEquals("11111111111111111111111111111011", s.toBitString());
		assertEquals(-5, BitStream.convertBitsToInt(s));
		// The second call shows that decoding leaves the stream's bits in place.
		assertEquals(-5, BitStream.convertBitsToInt(s));
		assertEquals("11111111111111111111111111111011", s.toBitString());

		// array[0] still being true after the call shows that the array overload does not alter
		// its input.
		boolean[] array = BitStream.convertIntToBits(-5).getBits().clone();
		assertEquals(-5, BitStream.convertBitsToInt(array));
		assertTrue(array[0]);

		for (int v : new int[] {0, -1, Integer.MIN_VALUE, Integer.MAX_VALUE})
			assertEquals(v, BitStream.convertBitsToInt(BitStream.convertIntToBits(v)));

		// Input shorter than 32 bits decodes to 0.
		assertEquals(0, BitStream.convertBitsToInt(new boolean[] {T, T}));
	}

	@Test
	public void convertsUnsignedIntToFixedWidth()
	{
		assertEquals("00000101", BitStream.convertUnsignedIntToBits(5, 8).toBitString());
		// Only the low bits fit the width: 300 is 100101100, and its last eight bits are 00101100.
		assertEquals("00101100", BitStream.convertUnsignedIntToBits(300, 8).toBitString());
	}

	@Test
	public void xorsBitArrays()
	{
		// Each position is the exclusive or of the pair: 1,1 gives 0, 1,0 gives 1, 0,1 gives 1,
		// and 0,0 gives 0.
		assertArrayEquals(new boolean[] {F, T, T, F},
				BitStream.XOR(new boolean[] {T, T, F, F}, new boolean[] {T, F, T, F}));
	}
}
