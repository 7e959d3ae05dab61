/*
 * Feeds byte arrays, built box by box, into Mp4Sniffer.sniffMp4Header through an in-memory
 * ExtractorInput. The total length is either reported or hidden, and a flag asks for a fragmented
 * file. The cases set brands, fragment boxes, undersized and 64-bit sizes, and a moov box reaching
 * past the search window against each other. The last test drives FIRST_INSTANCE's stream, release
 * and reward calls.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.RemoteException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.touch.ExtractorInput;
import app.touch.RewardHolder;
import app.touch.RewardItemStub;

/** Job 21: MP4 sniffing and the sniffer's other three calls. */
@RunWith(RobolectricTestRunner.class)
public class Mp4SnifferTest
{
	/** The caller's input: bytes in memory, of known or unknown length. */
	static final class BytesInput implements ExtractorInput
	{
		final byte[] data;
		/**
		 * When false, getLength reports -1, as an input of unknown length does, so the sniffer
		 * must fall back on its fixed window.
		 */
		final boolean lengthKnown;
		int peek;

		BytesInput(byte[] data, boolean lengthKnown)
		{
			this.data = data;
			this.lengthKnown = lengthKnown;
		}

		@Override public long getLength() { return lengthKnown ? data.length : -1; }
		@Override public long getPeekPosition() { return peek; }
		@Override public boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput)
		{
			// A read that would run past the end copies nothing, leaves the cursor where it was
			// and returns false, whether or not allowEndOfInput is set: with peek 20, 8 bytes from
			// a 24-byte input fail.
			if (peek + length > data.length) return false;
			System.arraycopy(data, peek, target, offset, length);
			peek += length;
			return true;
		}
		@Override public void peekBytes(byte[] target, int offset, int length) { peekFully(target, offset, length, false); }
		/**
		 * Skips without a bounds check, so the cursor can pass the end; every later peek then
		 * returns false.
		 */
		@Override public void advancePeekPosition(int length) { peek += length; }
	}

	/** A box: 4-byte size, 4-byte type, then the given data. */
	static byte[] box(int size, String type, byte[] data)
	{
		// The size field is written as given rather than derived from the data, so a test can
		// declare a size that disagrees with the bytes that follow; a four-character type keeps
		// the header at 8 bytes.
		return ByteBuffer.allocate(8 + data.length).putInt(size).put(type.getBytes(StandardCharsets.US_ASCII)).put(data).array();
	}

	static byte[] box(String type, int dataSize)
	{
		// A well-formed box of zeroed data whose declared size matches its bytes: box("free",
		// 4092) is 4100 bytes long and declares 4100.
		return box(8 + dataSize, type, new byte[dataSize]);
	}

	/** ftyp with a major brand, minor version 0 and one compatible brand. */
	static byte[] ftyp(String brand)
	{
		// The 16 data bytes hold the brand, a zero minor version, the brand again as the one
		// compatible brand, and four zero bytes left by the buffer, so the declared 24 matches the
		// bytes written.
		byte[] b = brand.getBytes(StandardCharsets.US_ASCII);
		return box(24, "ftyp", ByteBuffer.allocate(16).put(b).putInt(0).put(b).array());
	}

	static boolean sniff(boolean lengthKnown, boolean fragmented, byte[]... boxes)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] b : boxes) out.writeBytes(b);
		return Mp4Sniffer.sniffMp4Header(new BytesInput(out.toByteArray(), lengthKnown), fragmented);
	}

	@Test
	public void anIsomFileSniffsAsUnfragmentedMp4()
	{
		// The same file flips from true to false when a fragmented file is asked for, since a free
		// box is no fragment.
		assertTrue(sniff(true, false, ftyp("isom"), box("free", 0)));
		assertFalse(sniff(true, true, ftyp("isom"), box("free", 0)));
	}

	@Test
	public void fragmentsBrandsAndMalformedBoxesDecide()
	{
		// A moof box flips both answers: only the fragmented request now succeeds.
		assertTrue(sniff(true, true, ftyp("isom"), box("moof", 0)));
		assertFalse(sniff(true, false, ftyp("isom"), box("moof", 0)));
		assertTrue(sniff(true, false, ftyp("3gp5"), box("free", 0)));
		assertFalse(sniff(true, false, ftyp("abcd"), box("free", 0)));
		// a size smaller than the 8 header bytes, and an ftyp of 4 data bytes
		assertFalse(sniff(true, false, box(4, "free", new byte[0]), ftyp("isom")));
		assertFalse(sniff(true, false, box(12, "ftyp", "isom".getBytes(StandardCharsets.US_ASCII)), box("free", 0)));
		// size 1: the real size, 16 here, follows the type as 8 bytes
		assertTrue(sniff(true, false, ftyp("isom"), box(1, "free", ByteBuffer.allocate(8).putLong(16).array()), box("skip", 0)));
	}

	@Test
	public void moovWidensTheSearchPastItsWindow()
	{
		// with an unknown length the window is 4096 bytes: mvex lies beyond it, inside moov
		byte[] moov = box(8 + 4100 + 8, "moov", new byte[0]);
		// Offsets: ftyp 0-24; the moov header 24-32, declaring 4116 bytes, so it spans to 4140;
		// free 32-4132; mvex 4132-4140. The mvex starts past 4096 yet lies inside moov's declared
		// span.
		assertTrue(sniff(false, true, ftyp("isom"), moov, box("free", 4092), box("mvex", 0)));
		// The same layout with skip in place of moov: nothing reaches past the window, so the mvex
		// at 4132 is never seen.
		assertFalse(sniff(false, true, ftyp("isom"), box("skip", 0), box("free", 4092), box("mvex", 0)));
	}

	@Test
	public void streamsJsonReleasesAndForwardsRewards() throws Exception
	{
		// The returned object is cast to InputStream; reading it back as UTF-8 must give the
		// compact JSON text with é unchanged.
		InputStream stream = (InputStream) Mp4Sniffer.FIRST_INSTANCE.toStream(new JSONObject().put("name", "é"));
		assertEquals("{\"name\":\"é\"}", new String(stream.readAllBytes(), StandardCharsets.UTF_8));
		boolean[] released = { false };
		Mp4Sniffer.FIRST_INSTANCE.accept((app.touch.Releasable) () -> released[0] = true);
		assertTrue(released[0]);
		// Both getter calls are counted even though getAmount throws, and the RemoteException must
		// not escape forwardReward; a holder wrapping null must also pass.
		int[] asked = { 0 };
		Mp4Sniffer.FIRST_INSTANCE.forwardReward(new RewardHolder(new RewardItemStub()
		{
			@Override public int getAmount() throws RemoteException { asked[0]++; throw new RemoteException("gone"); }
			@Override public String getType() { asked[0]++; return "coins"; }
		}));
		assertEquals(2, asked[0]);
		Mp4Sniffer.FIRST_INSTANCE.forwardReward(new RewardHolder(null));
	}
}
