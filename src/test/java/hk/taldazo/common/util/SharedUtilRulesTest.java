/*
 * Pins down shared helpers. It covers MD5 and its doubled form, DES string encryption round trips
 * under the default and user-check keys, and compress-plus-encrypt round trips. It also covers the
 * minute, second and day expiry checks, and big-endian int and zero-padded string packing in
 * ByteUtils. Each test is independent; only the expiry test depends on the clock.
 */
package hk.taldazo.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

/**
 * Rules the jobs rest on: the password hash the servers compare, the stored password and user
 * record coming back from their encrypted form, the expiry throttles, and the int layout of the
 * binary frames.
 */
public class SharedUtilRulesTest {

	@Test
	public void md5IsLowerCaseHexAndDoubleMd5IsWhatLoginSends() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.MD5("123456"));
		// The doubled hash is MD5 of the first hash's lowercase hex text, not of its raw digest
		// bytes.
		assertEquals("14e1b600b1fd579f47433b88e8d85291", MD5Util.MD5(MD5Util.MD5("123456")));
		assertEquals(MD5Util.MD5(MD5Util.MD5("123456")), MD5Util.doubleMD5("123456"));
		// Non-ASCII text is hashed as UTF-8.
		assertEquals("891b65a1d17061b6429e901cea6c020b", MD5Util.MD5("王"));
	}

	@Test
	public void desStoredPasswordDecryptsToTheSameText() {
		// The non-ASCII character checks that multibyte text survives; the stored form must be
		// lowercase hex only.
		String stored = DESUtil.encrptString("pässw0rd!");
		assertNotEquals("pässw0rd!", stored);
		assertTrue(stored.matches("[0-9a-f]+"));
		assertEquals("pässw0rd!", DESUtil.decryString(stored));
	}

	@Test
	public void desUserRecordNeedsItsOwnKey() {
		String json = "{\"userid\":\"100\",\"telnumber\":\"85212345678\"}";
		String stored = DESUtil.encrypthexstring(DESUtil.getUserCheckString(), json);
		assertEquals(json, DESUtil.decrypthexstring(DESUtil.getUserCheckString(), stored));
		// Text that is not hex, or was made under another key, gives null rather than garbage.
		assertNull(DESUtil.decrypthexstring(DESUtil.getUserCheckString(), "not hex"));
		// Under a wrong key, only inequality is asserted; the result may be null or other text.
		assertNotEquals(json, DESUtil.decrypthexstring("another key", stored));
	}

	@Test
	public void compressEncryptRoundTrips() {
		String json = "{\"name\":\"陳大文\",\"region\":\"852\"}";
		byte[] data = CompressEncrypt.encryptObject(DESUtil.getUserCheckString(), json);
		assertEquals(json, CompressEncrypt.decryptObject(DESUtil.getUserCheckString(), data));

		String offers = "[{\"advid\":1},{\"advid\":2}]";
		// The hex form accepts a null key. "00ff" is valid hex but not a valid payload, so
		// decrypting it gives null.
		String hex = CompressEncrypt.encrypthexstring(null, offers);
		assertEquals(offers, CompressEncrypt.decrypthexstring(null, hex));
		assertNull(CompressEncrypt.decrypthexstring(null, "00ff"));
	}

	@Test
	public void checkExpireCountsMinutesAndTreatsNoDateAsExpired() {
		// now is read once before the checks run, so the margins are kept wide to keep results
		// stable: 4 minutes against a limit of 3, and 1 minute against 3.
		long now = System.currentTimeMillis();
		assertTrue(DateTimeUtils.checkExpire(null, 3));
		assertTrue(DateTimeUtils.checkExpire(new Date(now - 4 * 60 * 1000L), 3));
		assertFalse(DateTimeUtils.checkExpire(new Date(now - 60 * 1000L), 3));
		// For the seconds check, 4000 ms ago against a limit of 3 seconds is expired, while the
		// current instant is not.
		assertTrue(DateTimeUtils.checkSecondExpire(new Date(now - 4000L), 3));
		assertFalse(DateTimeUtils.checkSecondExpire(new Date(now), 3));
		// For the day check with a limit of 60, a date 61 days back is expired and one 59 days
		// back is not.
		assertTrue(DateTimeUtils.checkExpireDay(new Date(now - 61L * 24 * 3600 * 1000), 60));
		assertFalse(DateTimeUtils.checkExpireDay(new Date(now - 59L * 24 * 3600 * 1000), 60));
		// This returns the seconds elapsed since the date: 21000 ms gives 21, and up to 22 is
		// allowed for a slow run.
		long seconds = DateTimeUtils.getExpireSecond(new Date(now - 21000L));
		assertTrue(seconds >= 21 && seconds < 23);
	}

	@Test
	public void byteUtilsIntRoundTripsAtAnOffsetBigEndian() {
		byte[] buf = new byte[12];
		// Big-endian at offset 4: bytes 4..7 become 1, 2, 3, 4, most significant first, and bytes
		// 0..3 stay zero.
		ByteUtils.intToByte(buf, 4, 0x01020304);
		// A negative value checks that the sign survives the round trip.
		ByteUtils.intToByte(buf, 8, -431);
		assertArrayEquals(new byte[] { 0, 0, 0, 0, 1, 2, 3, 4 }, java.util.Arrays.copyOf(buf, 8));
		assertEquals(0x01020304, ByteUtils.byteToInt(buf, 4));
		assertEquals(-431, ByteUtils.byteToInt(buf, 8));

		// A zero-padded C string field reads back to its text.
		byte[] field = new byte[20];
		byte[] text = ByteUtils.byteDecoding("85212345678:1");
		System.arraycopy(text, 0, field, 0, text.length);
		// The whole 20-byte field, trailing zeros included, is turned back into text;
		// stringToCArray is expected to drop the zero padding.
		assertEquals("85212345678:1", ByteUtils.stringToCArray(ByteUtils.byteEncoding(field, 0, field.length)));
	}
}
