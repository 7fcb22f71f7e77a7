/*
 * Reads the Android contacts provider and turns phone rows into normalized numbers, contact lists,
 * maps and photos. Most list readers run the same flow: query Phone.CONTENT_URI, skip rows with an
 * empty number, pass each number through filterNumber, then close the cursor in both the normal
 * path and the finally block. filterNumber is the shared normalizer that the list, map and
 * single-contact readers all depend on. getSortChar gives the one-letter index ("A" to "Z" or "#")
 * stored with list entries. The photo lookups first resolve a contact id and then share
 * getContactPhoto(Context, int).
 */
package hk.taldazo.common.contact;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import hk.taldazo.common.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class PhoneBookUtils
{
    /**
     * Shared projection for getPhoneMap and the key and id lookups; those methods find columns
     * with getColumnIndex, so reordering here does not break their reads.
     */
    public static final String[] PHONEBOOK_PROJECTION = new String[] {
            Phone._ID, // 0
            Phone.DISPLAY_NAME, // 1
            Phone.NUMBER, // 2
            Phone.CONTACT_ID, // 3
    };

    /**
     * Raw provider column name used both in projections and in ORDER BY clauses; it is a plain
     * string, not a ContactsContract constant.
     */
    public static final String COLUMN_NAME_SORTKEY = "sort_key";
    /**
     * Log tag used by getContact when it prints the column names of a queried URI.
     */
    private static final String TAG = "PhonenumberUtils";
    private static final String PHONENUMBER_EXPRESSION = "^((13[0-9])|(15[^4,\\D])|(18[0,3,5-9]))\\d{8}$";

    /**
     * As written, accepts every input, so callers such as getMobilePhoneList keep a number on the
     * digit test alone.
     */
    public static boolean isPhoneNumberValid(String phone)
    {
        return true;
    }

    /**
     * Like isPhoneNumberValid, returns true for any input, including null.
     */
    public static boolean isPhoneNumberValidEx(String phone)
    {
        return true;
    }

    /**
     * Takes the number the platform extracts from the intent and strips separators; a null or
     * empty result is returned unchanged.
     */
    public static String getNumberFromIntent(Context context, Intent intent)
    {
        String number;
        number = PhoneNumberUtils.getNumberFromIntent(intent, context);
        // Removes dashes, whitespace, commas, '#', dots, parentheses and square brackets, so
        // "(010) 123-45" becomes "01012345".
        if (!TextUtils.isEmpty(number))
            number = number.replaceAll("[-\\s\\,\\#\\.\\(\\)\\[\\]]", "");
        return number;
    }

    /**
     * Deletes every character in the listed ASCII and full-width punctuation class, then trims the
     * ends.
     */
    public static String filterChar(String string) throws PatternSyntaxException
    {
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——_+|{}【】‘；：”“’。，、？]";
        // 清除掉所有特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(string);
        // replaceAll removes every match rather than only the first, and trim is applied after
        // removal, so "  a!b " gives "ab".
        return m.replaceAll("").trim();
    }

    /**
     * Normalizes a raw stored number: strips dashes, spaces and parentheses, then rewrites the
     * prefix; null or empty input is returned as is.
     */
    public static String filterNumber(String number)
    {

        if (!TextUtils.isEmpty(number))
        {
            // Only these four characters are removed here, so dots or letters survive and can
            // later fail the digit tests callers apply.
            number = number.replace("-", "").replace(" ", "").replace("(", "").replace(")", "");
            // Prefix rules are tried in order, so "+86" is handled before the generic "+" case;
            // "+86 138-0013-8000" becomes "+8613800138000" and then "13800138000".
            if (number.startsWith("+86"))
            {
                number = number.substring(3);
            }
            else if (number.startsWith("0086"))
            {
                number = number.substring(4);
            }
            else if (number.startsWith("86"))
            {
                // Example: "8612345678" (10 chars) becomes "12345678", while "86123" (5 chars)
                // keeps its prefix.
                if (number.length() > 8) // 这是大于8位的话应该是国际电话
                {
                    number = number.substring(2);
                }
            }
            else if (number.startsWith("+"))
            {
                // Any other leading "+" becomes "00", so "+441234" becomes "00441234", which stays
                // all digits.
                number = "00" + number.substring(1);
            }
        }
        return number;
    }

    /**
     * The number is encoded and appended to the filter URI, and the first matching contact's photo is
     * returned.
     */
    public static Bitmap getContactPhoto(Context context, String strPhoneNumber)
    {
        Bitmap headerBmp = null;
        // Only the contact id is needed; the photo itself is loaded by the int overload.
        String[] projection =
        { ContactsContract.CommonDataKinds.Phone.CONTACT_ID };
        // The number is URI-encoded so characters such as '+' or '#' cannot break the path segment
        // of the filter URI.
        Uri uriNumber2Contacts = Uri
                .parse("content://com.android.contacts/data/phones/filter/" + Uri.encode(strPhoneNumber));
        Cursor cursorCantacts = context.getContentResolver().query(uriNumber2Contacts, projection,
                null, null, null);

        int contactId = -1;

        if (cursorCantacts != null)
        {
            // Only the first matching row is used when several contacts share the number.
            if (cursorCantacts.moveToFirst())
            {
                contactId = cursorCantacts.getInt(cursorCantacts.getColumnIndex("contact_id"));
            }
            cursorCantacts.close();
        }

        // The id stays -1 when there is no cursor or no row, so no photo lookup runs and null is
        // returned.
        if (contactId > 0)
            headerBmp = getContactPhoto(context, contactId);

        return headerBmp;
    }

    /**
     * Resolves the contact whose lookup key equals key, then loads its photo; returns null when no
     * contact matches or it has no photo.
     */
    public static Bitmap getContactPhotoByKey(Context context, String key)
    {
        Bitmap headerBmp = null;

        String[] projection = new String[]
        { ContactsContract.Contacts._ID };

        Cursor cursorCantacts = context.getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI, projection,
                ContactsContract.Contacts.LOOKUP_KEY + "=?", new String[]
                { key }, null);

        int contactId = -1;

        if (cursorCantacts != null)
        {
            if (cursorCantacts.moveToFirst())
            {
                // Reads by position 0, which relies on Contacts._ID being the first and only
                // column in the projection.
                contactId = cursorCantacts.getInt(0);
            }
            cursorCantacts.close();
        }

        if (contactId > 0)
            headerBmp = getContactPhoto(context, contactId);

        return headerBmp;
    }

    /**
     * Opens the contact's photo stream and decodes it; returns null when the contact has no photo
     * or the bytes do not decode.
     */
    public static Bitmap getContactPhoto(Context context, int contactId)
    {
        Bitmap bmp = null;
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        // The contact URI is built by appending the numeric id to Contacts.CONTENT_URI.
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context
                .getContentResolver(), uri);
        if (input != null)
        {
            try
            {
                // The finally block closes the stream even if decoding throws; a close failure is
                // printed and the decoded bitmap is still returned.
                bmp = BitmapFactory.decodeStream(input);
            }
            finally
            {
                try
                {
                    input.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return bmp;
    }

    /**
     * Returns the normalized number, or null when normalization leaves a non-digit character; null
     * or empty input is returned unchanged.
     */
    public static String filterPhoneNumber(String number1)
    {
        String number = number1;
        if (!TextUtils.isEmpty(number1))
        {
            number = filterNumber(number1);

            // isDigitsOnly is true for an empty string, so an input like "()" normalizes to "" and
            // "" is returned rather than null.
            if (!TextUtils.isDigitsOnly(number))
                number = null;
        }

        return number;
    }

    /**
     * Returns the open cursor itself, which the caller must close; it may be null if the query
     * fails to return one.
     */
    public static Cursor getMobilePhoneCursor(Context context)
    {
        String[] PHONES_PROJECTION = new String[]
        { Phone._ID, // 0
                Phone.DISPLAY_NAME, // 1
                Phone.NUMBER, // 2
                Phone.LOOKUP_KEY, // 3
                Phone.CONTACT_ID, //4
                COLUMN_NAME_SORTKEY
        };

        // Excludes rows with a null or empty display name or an empty number; the same filter is
        // repeated in the other list readers.
        String selection = "((" + Phone.DISPLAY_NAME + " NOTNULL) AND  (" + Phone.DISPLAY_NAME
                + " != '') AND  (" + Phone.NUMBER + " != ''))";
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(Phone.CONTENT_URI, // 数据表地址
                PHONES_PROJECTION, // 查询的列
                selection, // WHERE字句
                null, // WHERE字句中的占位符
                COLUMN_NAME_SORTKEY + " COLLATE LOCALIZED ASC"); // 排序方式
        return cursor;
    }

    /**
     * Same query as getMobilePhoneCursor without the sort_key column, ordered by display name
     * instead; the caller must close the cursor.
     */
    public static Cursor getMobilePhoneCursor7(Context context)
    {
        String[] PHONES_PROJECTION = new String[]
        { Phone._ID, // 0
                Phone.DISPLAY_NAME, // 1
                Phone.NUMBER, // 2
                Phone.LOOKUP_KEY, // 3
                Phone.CONTACT_ID //4
        };

        String selection = "((" + Phone.DISPLAY_NAME + " NOTNULL) AND  (" + Phone.DISPLAY_NAME
                + " != '') AND  (" + Phone.NUMBER + " != ''))";
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(Phone.CONTENT_URI, // 数据表地址
                PHONES_PROJECTION, // 查询的列
                selection, // WHERE字句
                null, // WHERE字句中的占位符
                Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC"); // 排序方式
        return cursor;
    }

    /**
     * Builds CloudContact entries for phone rows ordered by sort_key; a contact with several
     * numbers gives several entries. Returns null only when the query returns no cursor.
     */
    public static List<CloudContact> getMobilePhoneList(Context context)
    {
        String[] PHONES_PROJECTION = new String[]
        { Phone._ID, // 0
                Phone.CONTACT_ID, // 1
                Phone.DISPLAY_NAME, // 2
                Phone.NUMBER, // 3
                Phone.LOOKUP_KEY, // 4
                COLUMN_NAME_SORTKEY
        };

        String selection = "((" + Phone.DISPLAY_NAME + " NOTNULL) AND  (" + Phone.DISPLAY_NAME
                + " != '') AND  (" + Phone.NUMBER + " != ''))";
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        List<CloudContact> mobilePhoneList = null;
        try
        {
            cursor = resolver.query(Phone.CONTENT_URI, // 数据表地址
                    PHONES_PROJECTION, // 查询的列
                    selection, // WHERE字句
                    null, // WHERE字句中的占位符
                    COLUMN_NAME_SORTKEY + " COLLATE LOCALIZED ASC"); // 排序方式

            if (cursor != null)
            {
                mobilePhoneList = new ArrayList<CloudContact>();
                int contactId_Index = cursor.getColumnIndex(Phone._ID);
                int fieldNameIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME);
                int NumberFieldIndex = cursor.getColumnIndex(Phone.NUMBER);
                int lookUpIndex = cursor.getColumnIndex(Phone.LOOKUP_KEY);
                int colContactId = cursor.getColumnIndex(Phone.CONTACT_ID);
                int colSortKey = cursor.getColumnIndex(COLUMN_NAME_SORTKEY);

                while (cursor.moveToNext())
                {
                    String username = cursor.getString(fieldNameIndex);
                    String phoneNumber = cursor.getString(NumberFieldIndex);
                    String sorkey = cursor.getString(colSortKey);
                    int contactId = cursor.getInt(colContactId);
                    // Rows without a sort key are dropped here, and getSortChar is never given an
                    // empty key from this loop.
                    if(TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(sorkey))
                        continue;

                    // 去掉username 的空格
                    username = username.trim();
                    // 格式化电话号码
                    phoneNumber = filterNumber(phoneNumber);
                    // The display name was already required non-null by the selection, so the trim
                    // above cannot see null.
                    if (TextUtils.isDigitsOnly(phoneNumber) && isPhoneNumberValid(phoneNumber))
                    {
                        CloudContact data = new CloudContact();
                        data.setUsername(username);
                        data.setPhoneNumber(phoneNumber);
                        data.setContactId(contactId);
                        data.setContactLookupKey(cursor.getString(lookUpIndex));
                        data.setSortKey(sorkey);
                        data.setUserSpell(getSortChar(sorkey));
                        mobilePhoneList.add(data);
                    }
                }
                // Closing and then nulling the cursor keeps the finally block from closing it a
                // second time.
                cursor.close();
                cursor = null;
            }
        }
        catch (PatternSyntaxException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        // If a PatternSyntaxException was caught mid-loop, the partly filled list is returned; any
        // other exception propagates after the cursor is closed.
        return mobilePhoneList;
    }

    /**
     * Variant of getMobilePhoneList without sort_key: ordered by display name, and the sort key
     * and spell fields are left unset on each entry.
     */
    public static List<CloudContact> getMobilePhoneList7(Context context)
    {
        String[] PHONES_PROJECTION = new String[]
        { Phone._ID, // 0
                Phone.CONTACT_ID, // 1
                Phone.DISPLAY_NAME, // 2
                Phone.NUMBER, // 3
                Phone.LOOKUP_KEY, // 4
        };

        String selection = "((" + Phone.DISPLAY_NAME + " NOTNULL) AND  (" + Phone.DISPLAY_NAME
                + " != '') AND  (" + Phone.NUMBER + " != ''))";
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        List<CloudContact> mobilePhoneList = null;
        try
        {
            cursor = resolver.query(Phone.CONTENT_URI, // 数据表地址
                    PHONES_PROJECTION, // 查询的列
                    selection, // WHERE字句
                    null, // WHERE字句中的占位符
                    Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC"); // 排序方式

            if (cursor != null)
            {
                mobilePhoneList = new ArrayList<CloudContact>();
                int contactId_Index = cursor.getColumnIndex(Phone._ID);
                int fieldNameIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME);
                int NumberFieldIndex = cursor.getColumnIndex(Phone.NUMBER);
                int lookUpIndex = cursor.getColumnIndex(Phone.LOOKUP_KEY);
                int colContactId = cursor.getColumnIndex(Phone.CONTACT_ID);

                while (cursor.moveToNext())
                {
                    String username = cursor.getString(fieldNameIndex);
                    String phoneNumber = cursor.getString(NumberFieldIndex);
                    int contactId = cursor.getInt(colContactId);
                    // Only an empty number skips a row here, since no sort key is read.
                    if(TextUtils.isEmpty(phoneNumber))
                        continue;

                    // 去掉username 的空格
                    username = username.trim();
                    // 格式化电话号码
                    phoneNumber = filterNumber(phoneNumber);
                    if (TextUtils.isDigitsOnly(phoneNumber) && isPhoneNumberValid(phoneNumber))
                    {
                        CloudContact data = new CloudContact();
                        data.setUsername(username);
                        data.setPhoneNumber(phoneNumber);
                        data.setContactId(contactId);
                        data.setContactLookupKey(cursor.getString(lookUpIndex));
                        mobilePhoneList.add(data);
                    }
                }
                cursor.close();
                cursor = null;
            }
        }
        catch (PatternSyntaxException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return mobilePhoneList;
    }

    public static String getSortChar(Cursor cursor, int columnIndex)
    {
        String sortkey = cursor.getString(columnIndex);
        return getSortChar(sortkey);
    }

    /**
     * Maps a sort key to its upper-cased first letter, or "#" when the key is empty or starts with
     * anything outside A–Z; for example "zhang" gives "Z" and "9abc" gives "#".
     */
    public static String getSortChar(String sorkey)
    {
        String sortkeychar = "";
        if (TextUtils.isEmpty(sorkey))
            sortkeychar = "#";
        else
        {
            // Only the first character is upper-cased and tested; the rest of the key is ignored.
            sortkeychar = sorkey.substring(0, 1).toUpperCase();
            int intChar = sortkeychar.charAt(0);
            if (intChar < 'A' || intChar > 'Z')
            {
                sortkeychar = "#";
            }
        }
        return sortkeychar;
    }

    /**
     * Same rule as getSortChar(String) but reads the key from the cursor column and returns a
     * char, '#' for empty or non-letter keys.
     */
    public static char getSortSpellChar(Cursor cursor, int columnIndex)
    {
        String sortkey = cursor.getString(columnIndex);
        char sortkeychar = 0;
        if (TextUtils.isEmpty(sortkey))
            sortkeychar = '#';
        else
        {
            sortkeychar = sortkey.substring(0, 1).toUpperCase().charAt(0);
            if (sortkeychar < 'A' || sortkeychar > 'Z')
                sortkeychar = '#';
        }

        return sortkeychar;
    }

    /**
     * Maps each normalized, all-digit number to a CloudContact holding only the name and number;
     * returns null only when the query gives no cursor.
     */
    public static Map<String, CloudContact> getPhoneMap(Context context)
    {
        String selection = "((" + Phone.DISPLAY_NAME + " NOTNULL) AND  (" + Phone.DISPLAY_NAME
                + " != '') AND  (" + Phone.NUMBER + " != ''))";
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        Map<String, CloudContact> map = null;
        try
        {
            // The SDK level picks the ordering: sort_key above level 7, display name otherwise;
            // both branches use PHONEBOOK_PROJECTION.
            if (android.os.Build.VERSION.SDK_INT > 7)
            {
                cursor = resolver.query(
                        Phone.CONTENT_URI,
                        PHONEBOOK_PROJECTION,
                        selection,
                        null,
                        COLUMN_NAME_SORTKEY + " COLLATE LOCALIZED ASC");
            }
            else
            {
                cursor = resolver.query(
                        Phone.CONTENT_URI,
                        PHONEBOOK_PROJECTION,
                        selection,
                        null,
                        Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
            }
            if (cursor != null)
            {
                map = new HashMap<String, CloudContact>();
                int contactId_Index = cursor.getColumnIndex(Phone._ID);
                int fieldNameIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME);
                int NumberFieldIndex = cursor.getColumnIndex(Phone.NUMBER);

                while (cursor.moveToNext())
                {
                    String username = cursor.getString(fieldNameIndex);
                    String phoneNumber = cursor.getString(NumberFieldIndex);
                    if(TextUtils.isEmpty(phoneNumber))
                        continue;

                    // 去掉username 的空格
                    username = username.trim();
                    phoneNumber = filterNumber(phoneNumber);
                    if (TextUtils.isDigitsOnly(phoneNumber))
                    {
                        CloudContact data = new CloudContact();
                        data.setUsername(username);
                        data.setPhoneNumber(phoneNumber);

                        // A number that appears on several rows is kept once, and the row read
                        // last overwrites earlier ones, so the later contact in sort order wins.
                        map.put(phoneNumber, data);
                    }
                }
                cursor.close();
                cursor = null;
            }
        }
        catch (PatternSyntaxException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return map;
    }

    /**
     * Returns the normalized numbers of every phone row whose display name exactly equals
     * contactName. A null name is sent as the text "null" by String.valueOf.
     */
    public static List<String> getContactPhoneList(Context context, String contactName)
    {
        String[] projection = new String[]
        { Phone._ID, // 0
                Phone.NUMBER, // 1
        };
        // Uses a bound parameter, so the name is matched as a value, not as SQL text.
        String selection = "((" + Phone.DISPLAY_NAME + " = ?) AND  ("
                + Phone.NUMBER + " != ''))";
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        List<String> list = null;
        try
        {
            cursor = resolver.query(Phone.CONTENT_URI, // 数据表地址
                    projection, // 查询的列
                    selection, // WHERE字句
                    new String[]
                    { String.valueOf(contactName) }, // WHERE字句中的占位符
                    null); // 排序方式

            if (cursor != null)
            {
                list = new ArrayList<String>();
                int contactId_Index = cursor.getColumnIndex(Phone._ID);
                int NumberFieldIndex = cursor.getColumnIndex(Phone.NUMBER);

                while (cursor.moveToNext())
                {
                    String phoneNumber = cursor.getString(NumberFieldIndex);
                    if(TextUtils.isEmpty(phoneNumber))
                        continue;

                    phoneNumber = filterNumber(phoneNumber);
                    list.add(phoneNumber);
                }
                cursor.close();
                cursor = null;
            }
        }
        catch (PatternSyntaxException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns normalized numbers for the contact with the given lookup key. If sbName is empty on
     * entry, the display name is also appended to it.
     */
    public static List<String> getContactPhoneListByKey(Context context, String key,
            StringBuilder sbName)
    {
        String selection = Phone.LOOKUP_KEY + " = ?";
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        List<String> list = null;
        try
        {
            cursor = resolver.query(Phone.CONTENT_URI, // 数据表地址
                    PHONEBOOK_PROJECTION, // 查询的列
                    selection, // WHERE字句
                    new String[]
                    { String.valueOf(key) }, // WHERE字句中的占位符
                    null); // 排序方式

            if (cursor != null)
            {
                list = new ArrayList<String>();
                int contactId_Index = cursor.getColumnIndex(Phone._ID);
                int NumberFieldIndex = cursor.getColumnIndex(Phone.NUMBER);
                int nameIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME);

                while (cursor.moveToNext())
                {
                    String name = cursor.getString(nameIndex);
                    // The name is taken from the first row, even one whose number is empty and
                    // skipped below; a builder that already holds text is left unchanged.
                    if(sbName.length() == 0)
                        sbName.append(name);

                    String phoneNumber = cursor.getString(NumberFieldIndex);
                    if(TextUtils.isEmpty(phoneNumber))
                        continue;

                    phoneNumber = filterNumber(phoneNumber);
                    list.add(phoneNumber);
                }
                cursor.close();
                cursor = null;
            }
        }
        catch (PatternSyntaxException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns the normalized numbers of the contact with the given id, bound as a parameter;
     * numbers are not checked for digits.
     */
    public static List<String> getContactPhoneListById(Context context, int id)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(Phone.CONTACT_ID);
        sb.append("=?");
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        List<String> list = null;
        try
        {
            cursor = resolver.query(Phone.CONTENT_URI, // 数据表地址
                    PHONEBOOK_PROJECTION, // 查询的列
                    sb.toString(), // WHERE字句
                    new String[]
                    { String.valueOf(id) }, // WHERE字句中的占位符
                    null); // 排序方式

            if (cursor != null)
            {
                list = new ArrayList<String>();
                int NumberFieldIndex = cursor.getColumnIndex(Phone.NUMBER);

                while (cursor.moveToNext())
                {
                    String phoneNumber = cursor.getString(NumberFieldIndex);
                    if(TextUtils.isEmpty(phoneNumber))
                        continue;

                    phoneNumber = filterNumber(phoneNumber);
                    list.add(phoneNumber);
                }
                cursor.close();
                cursor = null;
            }
        }
        catch (PatternSyntaxException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns normalized numbers for all the given contact ids in one query. Each id is appended
     * to the selection text as it stands.
     */
    public static List<String> getContactPhoneListByIds(Context context, String[] ids)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(Phone.CONTACT_ID);
        // One id gives "contact_id=5"; ids {"3","7"} give "contact_id IN (3,7)"; an empty array
        // gives "contact_id IN ()".
        if (ids.length == 1)
        {
            sb.append("=");
            sb.append(ids[0]);
        }
        else
        {
            // Commas go before every id except the first, so no trailing comma is produced.
            sb.append(" IN (");
            for (int index = 0; index < ids.length; index++)
            {
                if (index > 0)
                {
                    sb.append(",");
                }
                sb.append(ids[index]);
            }
            sb.append(")");
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        List<String> list = null;
        try
        {
            cursor = resolver.query(Phone.CONTENT_URI, // 数据表地址
                    PHONEBOOK_PROJECTION, // 查询的列
                    sb.toString(), // WHERE字句
                    null, // WHERE字句中的占位符
                    null); // 排序方式

            if (cursor != null)
            {
                list = new ArrayList<String>();
                int NumberFieldIndex = cursor.getColumnIndex(Phone.NUMBER);

                while (cursor.moveToNext())
                {
                    String phoneNumber = cursor.getString(NumberFieldIndex);
                    if(TextUtils.isEmpty(phoneNumber))
                        continue;

                    phoneNumber = filterNumber(phoneNumber);
                    list.add(phoneNumber);
                }
                cursor.close();
                cursor = null;
            }
        }
        catch (PatternSyntaxException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Like getContactPhoneListByIds, but each entry pairs the row's display name with its
     * normalized number.
     */
    public static List<ContactNumber> getContactNumberListByIds(Context context, String[] ids)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(Phone.CONTACT_ID);
        if (ids.length == 1)
        {
            sb.append("=");
            sb.append(ids[0]);
        }
        else
        {
            sb.append(" IN (");
            for (int index = 0; index < ids.length; index++)
            {
                if (index > 0)
                {
                    sb.append(",");
                }
                sb.append(ids[index]);
            }
            sb.append(")");
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        List<ContactNumber> list = null;
        try
        {
            cursor = resolver.query(Phone.CONTENT_URI, // 数据表地址
                    PHONEBOOK_PROJECTION, // 查询的列
                    sb.toString(), // WHERE字句
                    null, // WHERE字句中的占位符
                    null); // 排序方式

            if (cursor != null)
            {
                list = new ArrayList<ContactNumber>();
                int NumberFieldIndex = cursor.getColumnIndex(Phone.NUMBER);
                int nameIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME);

                while (cursor.moveToNext())
                {
                    String phoneNumber = cursor.getString(NumberFieldIndex);
                    if(TextUtils.isEmpty(phoneNumber))
                        continue;

                    phoneNumber = filterNumber(phoneNumber);
                    String displayName = cursor.getString(nameIndex);
                    list.add(new ContactNumber(displayName, phoneNumber));
                }
                cursor.close();
                cursor = null;
            }
        }
        catch (PatternSyntaxException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Same as getContactNumberListByIds except the ids are matched against the phone row's own _ID
     * rather than its contact id.
     */
    public static List<ContactNumber> getNumberListByIds(Context context, String[] ids)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(Phone._ID);
        if (ids.length == 1)
        {
            sb.append("=");
            sb.append(ids[0]);
        }
        else
        {
            sb.append(" IN (");
            for (int index = 0; index < ids.length; index++)
            {
                if (index > 0)
                {
                    sb.append(",");
                }
                sb.append(ids[index]);
            }
            sb.append(")");
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        List<ContactNumber> list = null;
        try
        {
            cursor = resolver.query(Phone.CONTENT_URI, // 数据表地址
                    PHONEBOOK_PROJECTION, // 查询的列
                    sb.toString(), // WHERE字句
                    null, // WHERE字句中的占位符
                    null); // 排序方式

            if (cursor != null)
            {
                list = new ArrayList<ContactNumber>();
                int NumberFieldIndex = cursor.getColumnIndex(Phone.NUMBER);
                int nameIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME);

                while (cursor.moveToNext())
                {
                    String phoneNumber = cursor.getString(NumberFieldIndex);
                    if(TextUtils.isEmpty(phoneNumber))
                        continue;

                    phoneNumber = filterNumber(phoneNumber);
                    String displayName = cursor.getString(nameIndex);
                    list.add(new ContactNumber(displayName, phoneNumber));
                }
                cursor.close();
                cursor = null;
            }
        }
        catch (PatternSyntaxException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Lists contacts, not phone rows, with id, trimmed name and a has-number flag; a contact
     * without numbers is still included.
     */
    public static List<PhoneBookContact> getContactList(Context context)
    {
        String[] PHONES_PROJECTION = new String[]
        { Contacts._ID, // 0
                Contacts.DISPLAY_NAME, // 1
                Contacts.HAS_PHONE_NUMBER, // 2
        };

        String selection = "((" + Contacts.DISPLAY_NAME + " NOTNULL) AND  (" + Contacts.DISPLAY_NAME
                + " != ''))";
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        List<PhoneBookContact> mobilePhoneList = null;
        try
        {
            cursor = resolver.query(Contacts.CONTENT_URI, // 数据表地址
                    PHONES_PROJECTION, // 查询的列
                    selection, // WHERE字句
                    null, // WHERE字句中的占位符
                    COLUMN_NAME_SORTKEY + " COLLATE LOCALIZED ASC"); // 排序方式

            if (cursor != null)
            {
                mobilePhoneList = new ArrayList<PhoneBookContact>();
                int idIndex = cursor.getColumnIndex(Contacts._ID);
                int fieldNameIndex = cursor.getColumnIndex(Contacts.DISPLAY_NAME);
                int hasnumberIndex = cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER);

                while (cursor.moveToNext())
                {
                    String username = cursor.getString(fieldNameIndex);
                    if (!TextUtils.isEmpty(username))
                    {
                        // 去掉username 的空格
                        username = username.trim();
                        PhoneBookContact data = new PhoneBookContact();
                        data.setUserId(cursor.getInt(idIndex));
                        data.setUsername(username);
                        data.setHasPhoneNumber(cursor.getInt(hasnumberIndex) == 1);

                        mobilePhoneList.add(data);
                    }

                }
                cursor.close();
                cursor = null;
                // The in-memory sort with PhoneBookComparator sets the final order, replacing the
                // sort_key order from the query.
                Collections.sort(mobilePhoneList, new PhoneBookItem.PhoneBookComparator());
            }
        }
        catch (PatternSyntaxException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return mobilePhoneList;
    }

    /*
     * 根据指定的UI地址，取得对应的contact信息
     */
    public static PhoneBookContact getContact(Context context, Uri uri)
    {
        // Reads the first row of the given URI, requesting all columns, into a PhoneBookContact;
        // returns null when there is no cursor or no row.
        String[] PHONES_PROJECTION = new String[]
        { Contacts._ID, // 0
                Contacts.DISPLAY_NAME, // 1
                Contacts.HAS_PHONE_NUMBER, // 2
                Contacts.LOOKUP_KEY // 3
        };
        PhoneBookContact data = null;
        Cursor cursor = null;
        try
        {
            // Any exception, such as a column the URI's rows lack, is printed and whatever was
            // built so far is returned, which is null unless the failure came after the object was
            // created.
            cursor = context.getContentResolver().query(uri, // 数据表地址
                    null, // 查询的列
                    null,
                    null,
                    null);

            if (cursor != null)
            {

                // Every column name of the result is written to the verbose log before the row is
                // read.
                int cc = cursor.getColumnCount();
                for (int i = 0; i < cc; i++)
                {
                    Log.v(TAG, cursor.getColumnName(i));
                }
                // hasPhoneNumber is true only when that column equals exactly 1.
                if (cursor.moveToFirst())
                {
                    int idIndex = cursor.getColumnIndex(Contacts._ID);
                    int fieldNameIndex = cursor.getColumnIndex(Contacts.DISPLAY_NAME);
                    int hasnumberIndex = cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER);
                    String username = cursor.getString(fieldNameIndex);
                    data = new PhoneBookContact();
                    data.setUserId(cursor.getInt(idIndex));
                    data.setUsername(username);
                    data.setHasPhoneNumber(cursor.getInt(hasnumberIndex) == 1);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Looks up the first phone row whose number matches phoneNum and returns its id, name, stored
     * number and lookup key, or null when nothing matches.
     */
    public static CloudContact getContactByPhoneNum(Context context, String phoneNum)
    {
        String[] projection = new String[]
        { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY
        };
        CloudContact userPhone = null;
        Cursor cursor = null;
        try
        {
            // data1 is the column behind Phone.NUMBER; the provider's PHONE_NUMBERS_EQUAL compares
            // numbers loosely instead of by plain text equality.
            cursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    projection,
                    "PHONE_NUMBERS_EQUAL(data1,?)",
                    new String[]
                    { String.valueOf(phoneNum) },
                    null);

            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {

                    int nameFieldColumnIndex = cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    int numberColumIndx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int lookIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY);
                    int contactIdIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                    String phoneNumber = cursor.getString(numberColumIndx);

                    userPhone = new CloudContact();
                    userPhone.setPhoneNumber(phoneNumber);
                    userPhone.setContactId(cursor.getInt(contactIdIndex));
                    userPhone.setUsername(cursor.getString(nameFieldColumnIndex));
                    userPhone.setContactLookupKey(cursor.getString(lookIndex));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return userPhone;
    }

    /**
     * Returns "" for empty input, "#" when the string is all digits or a single listed punctuation
     * character, otherwise the string upper-cased.
     */
    public static String isNumeric(String str)
    {
        if (TextUtils.isEmpty(str))
            return "";
        // With matches() the whole string must be digits, so "12" gives "#" while "1a" goes on to
        // the later checks.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (isNum.matches())
        {
            return "#";
        }
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // The class matches one character, so only a one-character string can match: "?" gives
        // "#", while "?!" falls through and is returned upper-cased.
        if (m.matches())
        {
            return "#";
        }
        else
        {
            return str.toUpperCase();
        }
    }

}
