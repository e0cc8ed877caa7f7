package en.zadex;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;

public class BitStream implements Iterable<Boolean>
{
	private boolean[] bits; //array of bits 1&0 (T/F)


	//Constructors

	public BitStream()
	{
		this.bits = new boolean[0];
	}


	public BitStream(BitStream b)
	{
		// Cloned so the two streams never share storage.
		this.bits = b.getBits().clone();
	}


	public BitStream(boolean[] a)
	{
		this.bits = a.clone();
	}


	public BitStream(byte[] bytes)
	{
		this.bits = new boolean[0];
		// Each byte adds 8 bits, most significant first.
		for (byte b : bytes)
			this.add(b);
	}


	//Add/create

	/**
	 * Adds new bit to the beginning of the stream
	 * @param value of the new bit
	 * @return new size of the stream
	 */
	public int addFirst(boolean value)
	{
		boolean[] old = this.bits;

		this.bits = new boolean[old.length + 1];

		this.bits[0] = value;

		for (int i = 0; i < old.length; i++)
			this.bits[i + 1] = old[i];

		return this.bits.length;
	}


	/**
	 * Adds new bit to the end of the stream
	 * @param value of the new bit
	 * @return new size of the stream
	 */
	public int add(boolean value)
	{
		boolean[] old = this.bits;

		// Each call copies the whole array, so adding n bits one at a time costs O(n^2).
		this.bits = new boolean[old.length + 1];

		this.bits[this.bits.length - 1] = value;

		for (int i = 0; i < old.length; i++)
			this.bits[i] = old[i];

		return this.bits.length;
	}


	/**
	 * Adds the content of the byte to the end of the stream
	 * @param value byte to be added
	 * @return new size of the stream
	 */
	public int add(byte value)
	{
		add(BitStream.toBitArray(value));
		return this.bits.length;
	}


	/**
	 * Adds the content of byte array to the end of the stream
	 * @param bytes byte array to be added
	 * @return new size of the stream
	 */
	public int add(byte[] bytes)
	{
		for (byte b : bytes)
		{
			this.add(BitStream.toBitArray(b));
		}

		return this.bits.length;
	}


	/**
	 * Adds the content of a boolean array to the end of the stream
	 * @param bitsAsBooleans boolean array to be added
	 * @return new size of the stream
	 */
	public int add(boolean[] bitsAsBooleans)
	{
		boolean[] old = this.bits;

		this.bits = new boolean[old.length + bitsAsBooleans.length];

		for (int i = 0; i < old.length; i++)
			this.bits[i] = old[i];

		for (int i = old.length; i < this.bits.length; i++)
			this.bits[i] = bitsAsBooleans[i - old.length];

		return this.bits.length;
	}


	//Basic functions

	/**
	 * Swaps the values between a and b bits
	 * @param a
	 * @param b
	 */
	public void swap(int a, int b)
	{
		// Out-of-range indices make this a no-op instead of throwing.
		if (a > this.bits.length - 1 || b > this.bits.length - 1 || a < 0 || b < 0)
		{
			return;
		}

		boolean temp = this.bits[a];

		this.bits[a] = this.bits[b];
		this.bits[b] = temp;
	}


	/**
	 * Flips the value of the bit with the given index
	 * @param index
	 */
	public void flip(int index)
	{
		if (index < this.bits.length && index > -1)
			this.bits[index] = !this.bits[index];
	}


	/**
	 * Sets the value of the bit with the given index to a given value
	 * @param index
	 * @param value
	 */
	public void setBit(int index, boolean value)
	{
		if (index < this.bits.length)
			this.bits[index] = value;
	}


	/**
	 * Gets the value of the bit with the given index
	 * @param index
	 */
	public boolean getBit(int index)
	{
		// Indices past the end read as false.
		if (bits.length > index)
			return bits[index];
		return false;
	}


	/**
	 * Returns the raw data/bits
	 * @return the bits array field
	 */
	public boolean[] getBits()
	{
		// Returns the live array, not a copy; writes to it change the stream.
		return bits;
	}


	/**
	 * @return number of bits in the stream
	 */
	public int getSize()
	{
		return this.bits.length;
	}


	/**
	 * Returns the reversed bits as a new array
	 * @return reversed array of the bits
	 */
	public boolean[] reverse()
	{
		boolean[] r = new boolean[this.bits.length];

		for (int i = 0; i < r.length; i++)
			r[i] = this.bits[this.bits.length - i - 1];

		return r;
	}


	//Remove/pop

	/**
	 * Removes the last bit of the stream
	 * @return the value of the bit removed
	 */
	public boolean popLast()
	{
		// On an empty stream this throws before anything changes.
		boolean v = this.bits[this.bits.length - 1];

		boolean[] old = this.bits;

		this.bits = new boolean[this.bits.length -1];

		for (int i = 0; i < this.bits.length; i++)
			this.bits[i] = old[i];

		return v;
	}


	/**
	 * Removes the first bit of the stream
	 * @return the value of the bit removed
	 */
	public boolean popFirst()
	{
		// On an empty stream this throws before anything changes.
		boolean v = this.bits[0];

		boolean[] old = this.bits;

		this.bits = new boolean[old.length - 1];

		for (int i = 0; i < this.bits.length; i++)
			this.bits[i] = old[i + 1];

		return v;
	}


	/**
	 * Removes all bits from the stream
	 */
	public void clear()
	{
		this.bits = new boolean[0];
	}


	//Status

	/**
	 * Checks if stream is empty
	 * @return true if empty, false otherwise
	 */
	public boolean isEmpty()
	{
		return this.bits.length == 0;
	}


	//Iteration & conversion

	/**
	 * Implements the iterator used for iterating through bit values
	 * @return iterator over the bit values
	 */
	@Override
	public Iterator<Boolean> iterator()
	{
		return new Iterator<Boolean>()
		{

			private boolean[] bits = BitStream.this.bits; //store the pointer
			private int currentIndex = 0;

			@Override
			public boolean hasNext()
			{
				return this.currentIndex < this.bits.length;
			}

			@Override
			public Boolean next()
			{
				currentIndex += 1; //increment the index
				// Every add or pop replaces the array, so the iterator re-reads it to see changes
				// made during iteration.
				this.bits = BitStream.this.bits; //update the bits array pointer in case it was changed

				return this.bits[this.currentIndex - 1];
			}


			/**
			 * Gets the next value without moving the pointer
			 * @return value of next bit
			 */
			public Boolean peekNext() {
				if (!this.hasNext())
					return null;

				return this.bits[this.currentIndex];
			}


			/**
			 * Resets the pointer to beginning of the bits array
			 */
			public void reset() {
				this.currentIndex = 0;
			}
		};
	}


	/**
	 * Converts the boolean array to a byte array.
	 * The size of the array of bits has to be a multiple of 8
	 * @return byte array or null if can't convert
	 */
	public byte[] getByteArray()
	{
		// A partial last byte is not padded; an empty stream gives an empty array.
		if (this.bits.length % 8 != 0)
		{
			return null;
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		for (int i = 0; i < this.bits.length/8; i++)
		{
			int n = 0;

			if (this.bits[i * 8])
			{
				// The first bit of each group weighs -128, so 11111101 gives -128 + 125 = -3;
				// write keeps only the low eight bits.
				n = -128;
			}

			for (int j = 1; j < 8; j++)
			{
				n += this.bits[i * 8 + j] ? Math.pow(2, 7 - j) : 0;
			}

			baos.write(n);
		}

		return baos.toByteArray();
	}


	public String toBitString()
	{
		StringBuilder result = new StringBuilder();
		for (boolean b : bits)
			result.append(b? "1" : "0");
		return result.toString();
	}


	/**
	 * Converts a single byte to bit array.
	 * @param b byte
	 * @return boolean array
	 */
	public static boolean[] toBitArray(byte b)
	{
		boolean[] out = new boolean[8];

		int n = b;

		if (n < 0)
		{
			out[0] = true;
			// Leaves the low seven bits: -3 becomes 125, so the result is 11111101, the two's
			// complement form.
			n += 128;
		}

		for (int i = 1; i < 8; i++)
		{
			int v = (int) Math.pow(2, 7 - i);
			// Since n is below 2 * v at this point, this holds exactly when n >= v.
			if (n/v > 0)
			{
				out[i] = true;
				n -= v;
			}
		}

		return out;
	}


	public static BitStream convertIntToBits(int value) {
		BitStream s = new BitStream();

		boolean negative = value < 0;
		if (negative)
			value = value * (-1) - 1;

		while (value != 0) {
			s.addFirst(value % 2 == 1);
			value /= 2;
		}

		// Pads to exactly 32 bits, most significant first; zero gives 32 false bits.
		while (s.getSize() < 32)
			s.addFirst(false);

		if (negative) {
			for (int i = 0; i < s.getSize(); i++)
				s.flip(i);
		}

		return s;
	}


	public static int convertBitsToInt(boolean[] bits) {
		// Any length other than 32 gives 0, the same result as 32 false bits.
		if (bits.length != 32) return 0;
		boolean negative = bits[0];

		if (negative) {
			bits = bits.clone(); // flips a copy, so the caller's array and stream stay as they were
			for (int i = 0; i < 32; i++)
				bits[i] = !bits[i];
		}

		int num = 0;
		for (int i = 0; i < bits.length - 1; i++) //because we ignore the first bit
		{
			num += (bits[bits.length - 1 - i] ? 1 : 0) * Math.pow(2, i);
		}

		// Undoes the encoding: for -5 the flipped bits read 4, and -(4 + 1) gives -5.
		return (num + (negative ? 1 : 0)) * (negative ? -1 : 1);
	}


	public static BitStream convertUnsignedIntToBits(int value, int requiredSize) {
		BitStream s = new BitStream();

		// Zero and negative values add no bits here and end up all false.
		while (value > 0) {
			s.addFirst(!(value % 2 == 0));
			value /= 2;
		}

		// Keeps only the low requiredSize bits: 300 with size 8 is 100101100, trimmed to 00101100,
		// which is 44.
		while (s.bits.length > requiredSize)
			s.popFirst();

		while (s.bits.length < requiredSize)
			s.addFirst(false);

		return s;
	}

	public static int convertBitsToInt(BitStream s) {
		return convertBitsToInt(s.bits);
	}


	public static boolean[] XOR(boolean[] in, boolean[] key) {
		boolean[] bits = new boolean[in.length];

		// key must be at least as long as in; extra key bits are ignored.
		for (int i = 0; i < in.length; i++)
			bits[i] = !(in[i] == key[i]);

		return bits;
	}


	/**
	 * Converts 8 bits to unsigned int in range [0, 255]
	 * @param bits the bits array
	 * @return unsigned int when the conversion is successful, -1 otherwise
	 */
	public static int toUnsignedInt(boolean[] bits) {
		if (bits.length != 8) return -1;
		int b = 0;
		for (int i = 0; i < 8; i++)
			b += (bits[i] ? 1 : 0) * Math.pow(2, 8 - i - 1);

		return b;
	}


	/**
	 * Converts 8 bits to int in signed range [-128, 127]
	 * @param bits the bits array
	 * @return signed byte when the conversion is successful, -1 otherwise
	 */
	public static byte toSignedByte(boolean[] bits) {
		if (bits.length != 8) return -1;
		int b = 0;

		// skip the high bit, as it will be used separately!
		for (int i = 1; i < 8; i++)
			b += (bits[i] ? 1 : 0) * Math.pow(2, 8 - i - 1);

		return (byte) (b - (bits[0] ? 128 : 0));
	}


	@Override
	public String toString() {
		// Decodes with the platform default charset; a partial last byte has no text, so the bits are shown.
		byte[] bytes = getByteArray();
		return bytes == null ? toBitString() : new String(bytes);
	}
}
