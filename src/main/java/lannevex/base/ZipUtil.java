package lannevex.base;

import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * The class ZipUtil is a universal tool for (de-)compressing byte arrays to
 * minimize the data amount to load and store. It uses the Java standard
 * compression tools of the ZLIB Deflater / Inflater classes.
 *
 */
public class ZipUtil
{

	// the workers
	private static Deflater	compressor		= new Deflater();
	/**
	 * Shared static instances make these methods unsafe to call from more than one thread at a
	 * time.
	 */
	private static Inflater	decompressor	= new Inflater();


	/**
	 * method for the compression of byte arrays
	 *
	 * @param input
	 *            byte[] | data to compress
	 * @return byte[]
	 */
	public static byte[] compressBytes(final byte[] input)
	{
		int pos = 0;
		// Sized to the input length first, and grown if the compressed data is larger, as with
		// small or random input.
		byte[] output = new byte[input.length];
		final byte[] buffer = new byte[256];

		// the shared deflater must be reset before each new stream
		compressor.reset();
		compressor.setInput(input);
		compressor.finish();

		while (!compressor.finished())
		{
			final int read = compressor.deflate(buffer);

			if (output.length < pos + read)
				output = Arrays.copyOf(output, pos + read);

			System.arraycopy(buffer, 0, output, pos, read);
			pos += read;
		}

		// Trimmed to the bytes actually written.
		return shrinkArray(output, pos);
	}


	/**
	 * method for the decompression of byte arrays
	 *
	 * @param input
	 *            byte[] | compressed byte array to decompress
	 * @return byte[]
	 * @throws DataFormatException
	 */
	public static byte[] decompressBytes(final byte[] input) throws DataFormatException
	{
		int actBytes = 0;
		int pos = 0;
		byte[] output = new byte[0];
		final byte[] buffer = new byte[256];

		// the shared inflater must be reset before each new stream
		decompressor.reset();
		decompressor.setInput(input);

		// Input that is cut short never finishes, and inflate then keeps returning 0, so such input
		// is reported as a format error.
		while (!decompressor.finished())
		{
			final int read = decompressor.inflate(buffer);
			if (read == 0 && (decompressor.needsInput() || decompressor.needsDictionary()))
				throw new DataFormatException("incomplete compressed data");
			if (read > 0)
			{
				actBytes += read;
				// Each read appends the new bytes from the buffer into a newly allocated array, so
				// the copying cost grows with the number of chunks.
				output = resizeArray(buffer, output, actBytes);
			}
		}

		return output;
	}


	/**
	 * method for compressing int arrays
	 *
	 * @param input
	 *            int[] | array to compress
	 * @return byte[] compressed data array
	 */
	public static byte[] compressIntArray(final int[] input)
	{
		// Each int takes 4 bytes in little-endian order, e.g. 258 becomes 02 01 00 00.
		final byte[] data = new byte[4 * input.length];

		for (int i = 0; i < input.length; i++)
		{
			final byte[] tmp = intToByteArray(input[i]);
			System.arraycopy(tmp, 0, data, i * 4, 4);
		}

		return compressBytes(data);
	}


	/**
	 * method for decompressing int arrays
	 *
	 * @param input
	 *            byte[] | array to decompress
	 * @return int[]
	 * @throws DataFormatException
	 */
	public static int[] decompressIntArray(final byte[] input) throws DataFormatException
	{
		final byte[] decompressed = decompressBytes(input);

		// Multiplying by 0.25 equals dividing by 4; a length that is not a multiple of 4 makes the
		// final copy below throw.
		final int[] data = new int[(int) (decompressed.length * 0.25f)];
		final byte[] tmp = new byte[4];

		for (int i = 0; i < decompressed.length; i += 4)
		{
			System.arraycopy(decompressed, i, tmp, 0, 4);
			data[(int) (i * 0.25f)] = byteArrayToInt(tmp);
		}

		return data;
	}


	/**
	 * method for shrinking an array to a new length
	 *
	 * @param array
	 *            byte[] | the array to shrink
	 * @param newLength
	 *            int | the new length of the array
	 * @return byte[] | the new array
	 */
	private static byte[] shrinkArray(final byte[] array, final int newLength)
	{
		final byte[] out = new byte[newLength];
		System.arraycopy(array, 0, out, 0, newLength);
		return out;
	}


	/**
	 * method for passing a new data array to a new one with adequate new length.
	 *
	 * @param newData
	 *            byte[] | new data array
	 * @param store
	 *            byte[] | old data array
	 * @param size
	 *            int | new length for the new array
	 * @return byte[] | the new data array
	 */
	private static byte[] resizeArray(final byte[] newData, final byte[] store, final int size)
	{
		final byte[] tmp = new byte[size];

		if (size > store.length)
		{
			System.arraycopy(store, 0, tmp, 0, store.length);
			System.arraycopy(newData, 0, tmp, store.length, (size - store.length));
		} else
		{
			System.arraycopy(newData, 0, tmp, 0, size);
		}

		return tmp;
	}


	/**
	 * method for converting an int to a byte array (4 bytes)
	 *
	 * @param value
	 *            int
	 * @return byte[]
	 */
	private static byte[] intToByteArray(final int value)
	{
		final byte[] data = new byte[4];
		// The lowest byte goes first, which is little-endian order; byteArrayToInt reads it back
		// the same way.
		data[0] = (byte) value;
		data[1] = (byte) (value >> 8);
		data[2] = (byte) (value >> 16);
		data[3] = (byte) (value >> 24);

		return data;
	}


	/**
	 * method for converting an byte array (4 bytes) into an int
	 *
	 * @param data
	 *            byte[]
	 * @return int
	 */
	private static int byteArrayToInt(final byte[] data)
	{
		// Masking each byte with 0xFF stops sign extension of negative bytes.
		return (data[0] & 0xFF) + ((data[1] & 0xFF) << 8) + ((data[2] & 0xFF) << 16) + ((data[3] & 0xFF) << 24);
	}
}
