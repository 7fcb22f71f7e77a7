/*
 * Reads and writes the cloud contact rows behind the content URI that ContactAuthorityManager
 * returns. Rows carry a user_id, an owner in cloudusernumber and an IDENTITY flag: friend rows are
 * written with 0 and stranger rows with 1, and a stranger row may instead have an empty
 * cloudusernumber. Most queries build a parameterized selection, map the first row or every row
 * into CloudContact objects, lists or maps, catch and print errors, and close the cursor in
 * finally. updateCloudContacts reconciles an owner's rows with a server list: it deletes ids the
 * server dropped, inserts or updates the rest, then calls TaldazoCacheData.createCache.
 * insertFriend, insertNonFriend and updateRemark also push names and icons into TaldazoCacheData.
 */
package com.lormelix.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.lormelix.data.TaldazoCacheData;
import com.lormelix.util.PhoneBookUtils;
import com.utils.EzyCloudLogManager;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.PinYinUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

/**
 * Holds no instance state, and every member is static. The synchronized static methods
 * (updateCloudContacts, updateDisplayCache, updateIdentityToFriend, delStrangerByUserId,
 * insertNonFriend) share the class lock, so they never overlap with each other. The other methods,
 * insertFriend included, run without that lock and can interleave with them.
 */
public class CloudContactManager {

    /**
     * Log tag: the fully qualified class name, used by the Log.i and EzyCloudLogManager calls
     * below.
     */
    private static final String TAG = CloudContactManager.class.getName();

    /**
     * Order matters: read the local ids, delete those the server no longer lists, re-read, upsert
     * each server contact, then rebuild the cache. Example: local ids [a, b] and server ids [b, c]
     * give a deleted, b updated in place and c inserted. This holds provided a was stored under
     * this owner; a stranger row with an empty cloudusernumber is not deleted here.
     */
    public static synchronized void updateCloudContacts(Context mContext, String userid, List<CloudContact> serverContactList, HashMap<String, String> localkeyNameMaps) {

        // Holds ids stored under the owner or with an empty cloudusernumber, friends and strangers
        // alike. getContactAndStranger returns null when no cursor comes back or the query throws,
        // hence the empty-list fallback.
        List<String> localsFriends = getContactAndStranger(mContext, userid);
        List<String> serverFriends = new ArrayList<String>();

        if (localsFriends == null) {
            localsFriends = new ArrayList<String>();
        }

        // serverFriends holds the server user ids in the same order as serverContactList. Index i
        // in the upsert loop therefore addresses the same contact in both lists.
        for (int i = 0; i < serverContactList.size(); i++) {
            CloudContact CloudContact = serverContactList.get(i);
            serverFriends.add(CloudContact.getUserid());
        }
        if (localsFriends != null) {
            StringBuilder delWhere = new StringBuilder();
            // Any local id missing from the server list is deleted. deleteDiffrentFriends only
            // removes rows stored under this owner, so a stranger row with an empty
            // cloudusernumber survives and appears again in the re-read below. That call catches
            // nothing, so a failing delete ends this method with the exception.
            for (int j = 0; j < localsFriends.size(); j++) {
                if (!serverFriends.contains(localsFriends.get(j))) {
                    deleteDiffrentFriends(localsFriends.get(j), mContext, userid);
                    if (delWhere.length() > 0)
                        delWhere.append(",");
                    delWhere.append("'");
                    delWhere.append(localsFriends.get(j));
                    delWhere.append("'");
                }
            }
        }
        // Inserts and updates run only for a non-empty server list. An empty list still goes
        // through the deletion pass above, which removes the owner's rows for every local id, and
        // then reaches createCache.
        if (serverContactList != null && serverContactList.size() > 0) {
            // Re-reading after the deletions lets the insert-or-update choice below see the table
            // as it now stands, not the ids that were just removed.
            localsFriends = getContactAndStranger(mContext, userid);
            Log.i(TAG, "本地"+localsFriends.toString());
            Log.i(TAG, "服务器"+serverFriends.toString());
            for (int i = 0; i < serverFriends.size(); i++) {
                CloudContact CloudContact = serverContactList.get(i);
                ContentValues contentValues = new ContentValues();
                // A contact without a username is stored under its phone number. The CloudContact
                // itself is changed too, so the sort-key chain below also falls back to the phone.
                if (TextUtils.isEmpty(CloudContact.getUsername())) {
                    contentValues.put("username", CloudContact.getPhoneNumber());
                    CloudContact.setUsername(CloudContact.getPhoneNumber());
                } else {
                    contentValues.put("username", CloudContact.getUsername());
                }
                // Ties the row to this owner, and IDENTITY 0 follows. On the update path these two
                // values also move a matching stranger row with an empty cloudusernumber under the
                // owner as a friend.
                contentValues.put("cloudusernumber", userid);
                contentValues.put("user_id", CloudContact.getUserid());
                contentValues.put("phone", CloudContact.getPhoneNumber());
                contentValues.put("lookupkey", CloudContact.getContactLookupKey());
                contentValues.put("IDENTITY", 0);
                // Sort-key source in order of preference: remark, then username, then phone.
                // Example: an empty remark and empty username with phone "555" give "555" as the
                // text fed to pinyin conversion.
                String sortkey = CloudContact.getRemark();
                if (TextUtils.isEmpty(sortkey)) {
                    sortkey = CloudContact.getUsername();
                }
                if (TextUtils.isEmpty(sortkey)) {
                    sortkey = CloudContact.getPhoneNumber();
                }
                // The sort key is the pinyin form, a space, and the original text. For example, if
                // getPinYin("bob") returns null, pinyin becomes "bob", the sort key is "bob bob" and
                // spellchar is "B". Only the first character of pinyin is upper-cased and kept.
                try {
                    String pinyin = PinYinUtil.getPinYin(sortkey);
                    pinyin = pinyin == null ? sortkey : pinyin;
                    CloudContact.setSortKey(pinyin + " " + sortkey);
                    if (!TextUtils.isEmpty(pinyin)) {
                        CloudContact.setUserSpell(Character.toUpperCase(pinyin.charAt(0)) + "");
                    }
                } catch (Exception e) {
                    // A failing pinyin conversion leaves the sort key and spell char as the
                    // contact already held them. The row is still written with those values.
                    e.printStackTrace();
                }

                // Read back from the CloudContact, so these hold the values just computed or,
                // after a conversion failure, whatever the contact carried before.
                contentValues.put("sort_key", CloudContact.getSortKey());
                contentValues.put("spellchar", CloudContact.getUserSpell());
                contentValues.put("CONTACTID", CloudContact.getContactId());
                contentValues.put("remark", CloudContact.getRemark());
                contentValues.put("gender", CloudContact.getGender());
                contentValues.put("email", CloudContact.getEmail());
                contentValues.put("birthday", CloudContact.getBirthday());
                contentValues.put("qq", CloudContact.getQq());
                contentValues.put("weibo", CloudContact.getSb());
                contentValues.put("facebook", CloudContact.getFacebook());
                contentValues.put("twitter", CloudContact.getTwitter());
                contentValues.put("regions", CloudContact.getRegion());
                contentValues.put("potraitthumbnailurl", CloudContact.getThumbPortraitUrl());
                contentValues.put("portraiturl", CloudContact.getPortraitUrl());
                contentValues.put("note", CloudContact.getNote());

                // Inserts only when the id is neither a friend row of this owner nor in the
                // refreshed local list. isCloudContactByUserID returns true for the owner's own
                // id, so a server entry equal to userid is never inserted here. It is updated only
                // if a row for it already exists locally.
                if (!isCloudContactByUserID(mContext, serverFriends.get(i), userid) && !localsFriends.contains(serverFriends.get(i))) {
                    try {
                        // Insert failures are printed and skipped, so one bad contact does not
                        // stop the loop over the others.
                        mContext.getContentResolver().insert(ContactAuthorityManager.
                                getContactContentUri(mContext), contentValues);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (localsFriends.contains(serverFriends.get(i))) {
                    try {
                        // Matches rows of this user id that sit under the owner or have an empty
                        // cloudusernumber. Because contentValues sets cloudusernumber to the owner
                        // and IDENTITY to 0, a matching stranger row becomes this owner's friend.
                        mContext.getContentResolver().update(ContactAuthorityManager.
                                        getContactContentUri(mContext), contentValues,
                                "user_id =? AND (cloudusernumber =? OR cloudusernumber =?)",
                                new String[]{CloudContact.getUserid(), userid, ""});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


            }

        }
        // Runs on every path that reaches the end, including an empty server list and contacts
        // whose insert or update failed.
        TaldazoCacheData.createCache(mContext, userid);
    }


    /**
     * 根据Key查询云通讯联系人
     *
     * @return CloudContact
     */
    public static CloudContact getContactByKey(Context context, String name, String userid) {
        // Looks up the owner's friend row (IDENTITY 0) whose lookupkey equals name and maps its
        // first row to a CloudContact. Gender, email, birthday and the social fields are not
        // selected, so they are not filled.
        Cursor cursor = null;
        CloudContact contact = null;
        // Both keys are required. With either one null the method returns null without running a
        // query.
        if (name == null || userid == null) {
            return contact;
        }
        String[] project = new String[]{"_id",
                // 服务器id
                "user_id",
                // name
                "username",
                // 电话簿id
                "CONTACTID",
                // 快速索引字符
                "spellchar", "regions", "note",
                // 电话
                "phone", "portraiturl", "potraitthumbnailurl",
                // 备注名
                "remark"};

        StringBuffer selection = new StringBuffer("IDENTITY = ?");

        selection.append(" AND lookupkey= ?");
        selection.append(" AND cloudusernumber =?");

        String[] args;
        args = new String[3];
        // 0表示是联系人
        args[0] = "0";
        // name is compared with lookupkey for exact equality, not as a pattern.
        args[1] = name;
        args[2] = userid;
        try {
            cursor = context.getContentResolver().query(
                    ContactAuthorityManager.getContactContentUri(context),
                    project, selection.toString(),
                    args, null);
            if (null != cursor) {
                int _id = cursor.getColumnIndex("_id");
                int userId = cursor.getColumnIndex("user_id");
                int username = cursor.getColumnIndex("username");
                int usersell = cursor.getColumnIndex("spellchar");
                int contact_id = cursor.getColumnIndex("CONTACTID");
                int phone = cursor.getColumnIndex("phone");
                int note = cursor.getColumnIndex("note");
                int region = cursor.getColumnIndex("regions");
                int portiaturl = cursor.getColumnIndex("portraiturl");
                int potraitthunb = cursor.getColumnIndex("potraitthumbnailurl");
                int remark = cursor.getColumnIndex("remark");
                // Only the first matching row is used. getContactNumberList returns every row that
                // shares a lookup key.
                if (cursor.moveToFirst()) {
                    contact = new CloudContact();
                    String username_Str = cursor.getString(username);
                    contact.setUserid(cursor.getString(userId));
                    // The lookup key comes from the argument rather than the cursor; the
                    // exact-match selection makes the two equal.
                    contact.setContactLookupKey(name);
                    contact.setUsername(username_Str);
                    contact.setUserSpell(cursor.getString(usersell));
                    contact.setContactId(cursor.getInt(contact_id));
                    contact.setPhoneNumber(cursor.getString(phone));
                    contact.setNote(cursor.getString(note));
                    contact.setRegion(cursor.getString(region));
                    contact.setPortraitUrl(cursor.getString(portiaturl));
                    contact.setThumbPortraitUrl(cursor.getString(potraitthunb));
                    contact.setRemark(cursor.getString(remark));
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }

        }
        return contact;
    }

    /**
     * 查询云通讯联系人
     */
    public static List<CloudContact> GetContactLikeByKey(Context context, String key, String userid) {
        // Substring search over the owner's friends: a row matches when username, remark, user_id
        // or phone contains key. Returns null for a null key or userid, or when no cursor comes
        // back. Returns an empty list when nothing matches.
        Cursor cursor = null;
        List<CloudContact> List = null;
        CloudContact contact = null;
        if (key == null || userid == null) {
            return List;
        }
        String[] project = new String[]{"_id",
                // 服务器id
                "user_id",
                // name
                "username",
                // 电话簿id
                "CONTACTID",
                // 快速索引字符
                "spellchar",
                "lookupkey",
                "regions",
                "note",
                // 电话
                "phone",
                "portraiturl",
                "potraitthumbnailurl",
                // 备注名
                "remark"};

        StringBuffer selection = new StringBuffer("IDENTITY = ?");
        // The parentheses group the four LIKE tests so the IDENTITY and owner conditions apply to
        // each alternative. Without them AND would bind tighter, and a remark match from any owner
        // or identity would pass.
        selection.append(" AND (username like ?");

        selection.append(" OR remark like ? ");

        selection.append(" OR user_id like ? ");

        selection.append(" OR phone like ?)");
        selection.append(" AND cloudusernumber =?");
        String[] args;
        args = new String[6];
        // 0表示是联系人
        args[0] = "0";
        // key is wrapped as %key%. Example: "138" matches phone "13800001111" and username
        // "x138y". A "%" or "_" inside key acts as a LIKE wildcard.
        args[1] = "%" + key + "%";
        args[2] = "%" + key + "%";
        args[3] = "%" + key + "%";
        args[4] = "%" + key + "%";
        args[5] = userid;
        try {
            cursor = context.getContentResolver().query(
                    ContactAuthorityManager.getContactContentUri(context),
                    project, selection.toString(),
                    args, null);
            if (null != cursor) {
                List = new ArrayList<CloudContact>();
                int _id = cursor.getColumnIndex("_id");
                int userId = cursor.getColumnIndex("user_id");
                int username = cursor.getColumnIndex("username");
                int usersell = cursor.getColumnIndex("spellchar");
                int contact_id = cursor.getColumnIndex("CONTACTID");
                int key_LookUpKey = cursor.getColumnIndex("lookupkey");
                int phone = cursor.getColumnIndex("phone");
                int note = cursor.getColumnIndex("note");
                int region = cursor.getColumnIndex("regions");
                int portiaturl = cursor.getColumnIndex("portraiturl");
                int potraitthunb = cursor.getColumnIndex("potraitthumbnailurl");
                int remark = cursor.getColumnIndex("remark");
                // Every matching row becomes a CloudContact. No sortOrder is passed, so the order
                // is whatever the provider returns.
                while (cursor.moveToNext()) {
                    contact = new CloudContact();
                    String username_Str = cursor.getString(username);
                    contact.setUserid(cursor.getString(userId));
                    contact.setUsername(username_Str);
                    contact.setContactLookupKey(cursor.getString(key_LookUpKey));
                    contact.setUserSpell(cursor.getString(usersell));
                    contact.setContactId(cursor.getInt(contact_id));
                    contact.setPhoneNumber(cursor.getString(phone));
                    contact.setNote(cursor.getString(note));
                    contact.setRegion(cursor.getString(region));
                    contact.setPortraitUrl(cursor.getString(portiaturl));
                    contact.setThumbPortraitUrl(cursor.getString(potraitthunb));
                    contact.setRemark(cursor.getString(remark));
                    List.add(contact);
                    EzyCloudLogManager.defaultLogImpl.d(TAG, contact.toString());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }

        }
        return List;
    }

    /**
     * Deletes every row of this user id stored under owner cloudnumer, whatever its IDENTITY, and
     * returns true when at least one row went. A null or empty userid returns false without
     * touching the table. Exceptions from delete are not caught here.
     */
    public static boolean deleteDiffrentFriends(String userid, Context context, String cloudnumer) {
        boolean result = false;

        if (TextUtils.isEmpty(userid)) {
            return result;
        }
        StringBuffer selection = new StringBuffer("user_id = ?");
        selection.append(" AND cloudusernumber = ?");
        String[] args;

        args = new String[2];
        // 选择被删除的好友
        args[0] = userid;
        // 你的标识
        args[1] = cloudnumer;
        int ret = context.getContentResolver().delete(
                ContactAuthorityManager.getContactContentUri(context),
                selection.toString(),
                args);
        if (ret > 0) {
            result = true;
        }
        return result;

    }

    /**
     * 通过电话号码查询云联系人
     */
    public static CloudContact getContactByPhoneNumber(
            Context context, String phonenumber, String userid) {
        // Finds the owner's friend row (IDENTITY 0) whose phone equals phonenumber exactly and
        // maps the first one. Returns null when none matches or the query throws. Unlike
        // getCloudContactByPhoneNumber, it also reads the lookup key from the row.
        Cursor cursor = null;
        CloudContact contact = null;
        String[] project = new String[]{"_id",
                // openid
                "user_id",
                // name
                "username",
                // 电话簿id
                "CONTACTID",
                // 快速索引字符
                "spellchar",
                "lookupkey",
                "regions",
                "note",
                // 电话
                "phone",
                "portraiturl",
                "potraitthumbnailurl",
                // 备注名
                "remark"};

        StringBuffer selection = new StringBuffer("IDENTITY = ?");
        selection.append(" AND phone= ?");
        selection.append(" AND cloudusernumber =?");
        String[] args;
        args = new String[3];
        // 0表示是联系人
        args[0] = "0";
        args[1] = phonenumber;
        args[2] = userid;
        try {
            cursor = context.getContentResolver().query(
                    ContactAuthorityManager.getContactContentUri(context),
                    project, selection.toString(),
                    args, null);
            if (null != cursor) {
                int _id = cursor.getColumnIndex("_id");
                int userId = cursor.getColumnIndex("user_id");
                int username = cursor.getColumnIndex("username");
                int usersell = cursor.getColumnIndex("spellchar");
                int contact_id = cursor.getColumnIndex("CONTACTID");
                int contact_key = cursor.getColumnIndex("lookupkey");
                int phone = cursor.getColumnIndex("phone");
                int note = cursor.getColumnIndex("note");
                int region = cursor.getColumnIndex("regions");
                int portiaturl = cursor.getColumnIndex("portraiturl");
                int potraitthunb = cursor.getColumnIndex("potraitthumbnailurl");
                int remark = cursor.getColumnIndex("remark");
                if (cursor.moveToFirst()) {
                    contact = new CloudContact();
                    String username_Str = cursor.getString(username);
                    contact.setUserid(cursor.getString(userId));
                    contact.setContactLookupKey(cursor.getString(contact_key));
                    contact.setUsername(username_Str);
                    contact.setUserSpell(cursor.getString(usersell));
                    contact.setContactId(cursor.getInt(contact_id));
                    contact.setPhoneNumber(cursor.getString(phone));
                    contact.setNote(cursor.getString(note));
                    contact.setRegion(cursor.getString(region));
                    contact.setPortraitUrl(cursor.getString(portiaturl));
                    contact.setThumbPortraitUrl(cursor.getString(potraitthunb));
                    contact.setRemark(cursor.getString(remark));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }

        }
        return contact;
    }

    /**
     * 获取备注名
     *
     * @param cloudcontactNum 欲查询的云通讯号码
     * @param userid          我的号码
     */
    public static String getRemarkName(Context context,
                                       String cloudcontactNum, String userid) {
        // Returns the remark stored on the owner's friend row for cloudcontactNum. Returns null
        // when either argument is null, no row matches or the stored remark is NULL. An empty
        // remark comes back as an empty string.
        Cursor cursor = null;
        String remarkName = null;
        if (cloudcontactNum != null && userid != null) {
            String[] project = new String[]{"remark"};

            StringBuffer selection = new StringBuffer("IDENTITY = ?");
            selection.append(" AND user_id= ?");
            selection.append(" AND cloudusernumber =?");
            String[] args;
            args = new String[3];
            // 0表示是联系人
            args[0] = "0";
            args[1] = cloudcontactNum;
            args[2] = userid;

            try {
                cursor = context.getContentResolver().query(
                        ContactAuthorityManager.getContactContentUri(context),
                        project,
                        selection.toString(), args, null);
                if (null != cursor) {
                    int remarkindex = cursor.getColumnIndex("remark");
                    // The result of moveToFirst is ignored. getCount decides whether the row is
                    // read, so the cursor is never read with zero rows.
                    cursor.moveToFirst();
                    if (cursor.getCount() > 0) {
                        remarkName = cursor.getString(remarkindex);
                    }
                }
            } catch (PatternSyntaxException e) {
                e.printStackTrace();
            } finally {
                // Closes the cursor on success and on a caught exception alike.
                if (cursor != null)
                    cursor.close();
            }
        }
        return remarkName;

    }

    /**
     * Recomputes one friend's display name and stores it through
     * TaldazoCacheData.updateContactDisplayNameCache. Priority: remark, then the phone-book name
     * found via the row's lookup key, then the stored username. Only a null remark triggers the
     * fallback, so an empty remark is cached as an empty name. Nothing is cached when the owner
     * has no friend row for userid. updateRemark calls it after a successful update.
     */
    private synchronized static void updateDisplayCache(Context c, String userid, String ownerId) {
        CloudContact cloudContact = CloudContactManager
                .getCloudContactByUserId(c, userid, ownerId);
        if (cloudContact != null) {
            String name = cloudContact.getRemark();
            if (name == null) {
                // 从电话本中获取联系人
                CloudContact contact = PhoneBookUtils
                        .getContactByKey(c, cloudContact.getContactLookupKey());
                if (contact != null)
                    name = contact.getUsername();
                if (name == null)
                    name = cloudContact.getUsername();
            }
            TaldazoCacheData.updateContactDisplayNameCache(userid, name);
        }
    }

    /**
     * Shared reader behind getCloudContactList and getAllCloudContactList. It runs the caller's
     * selection and args and maps every row to a CloudContact holding only user id, name, lookup
     * key, spell char, contact id, remark and thumbnail URL. Phone, note and the other fields are
     * not filled. Returns null when no cursor comes back or the query throws before the list
     * exists; otherwise returns a list that may be empty.
     */
    public static List<CloudContact> getContactList(Context context, String userid,
                                                    String filter, String[] args) {
        Cursor cursor = null;
        List<CloudContact> list = null;
        String[] project = new String[]{"_id",
                // 服务器id
                "user_id", "CONTACTID",
                // name
                "username",
                // 电话簿key
                "lookupkey",
                // 备注
                "remark",
                // 头像缩略图
                "potraitthumbnailurl", "spellchar"};

        try {
            cursor = context.getContentResolver().query(
                    ContactAuthorityManager.getContactContentUri(context),
                    project, filter, args,
                    null);
            if (null != cursor) {
                int _id = cursor.getColumnIndex("_id");
                int lookupkey = cursor.getColumnIndex("lookupkey");
                int username = cursor.getColumnIndex("username");
                int usersell = cursor.getColumnIndex("spellchar");
                int contactId = cursor.getColumnIndex("CONTACTID");
                int userId = cursor.getColumnIndex("user_id");
                int remark = cursor.getColumnIndex("remark");
                int thumPoraitUrl = cursor.getColumnIndex("potraitthumbnailurl");
                list = new ArrayList<CloudContact>();
                CloudContact contact = null;
                while (cursor.moveToNext()) {
                    contact = new CloudContact();
                    String username_Str = cursor.getString(username);
                    contact.setUserid(cursor.getString(userId));
                    contact.setUsername(username_Str);
                    contact.setContactLookupKey(cursor.getString(lookupkey));
                    contact.setUserSpell(cursor.getString(usersell));
                    // A NULL CONTACTID is mapped to 0 explicitly, so rows without that value still
                    // produce a contact.
                    contact.setContactId(cursor.isNull(contactId) ? 0 : cursor
                            .getInt(contactId));
                    contact.setRemark(cursor.getString(remark));
                    contact.setThumbPortraitUrl(cursor.getString(thumPoraitUrl));
                    list.add(contact);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }

        }
        return list;
    }

    /**
     * 获取云通讯联系人列表
     */
    public static List<CloudContact> getCloudContactList(Context mContext, String userid) {
        // Friends only: IDENTITY 0 rows under owner userid, read through getContactList and with
        // its null-on-failure result.
        StringBuffer selection = new StringBuffer("IDENTITY = ?");
        selection.append(" AND cloudusernumber =?");
        String[] args;
        args = new String[2];
        args[0] = "0";
        args[1] = userid;
        return getContactList(mContext, userid, selection.toString(), args);
    }


    /**
     * Same as getCloudContactList without the IDENTITY test, so stranger rows stored under userid
     * are included. Stranger rows with an empty cloudusernumber are not included.
     */
    public static List<CloudContact> getAllCloudContactList(Context mContext, String userid) {
        StringBuffer selection = new StringBuffer();
        selection.append("cloudusernumber =?");
        String[] args;
        args = new String[1];
        args[0] = userid;
        return getContactList(mContext, userid, selection.toString(), args);
    }

    /**
     * Returns the user ids of the owner's friends. The list exists before the query, so a null
     * cursor or a failure gives an empty list, never null. getContactUserIdList runs the same
     * query but returns null when no cursor comes back.
     */
    public static List<String> getCloudContactIDList(Context mContext, String userid) {
        StringBuffer selection = new StringBuffer("IDENTITY = ?");
        selection.append(" AND cloudusernumber =?");
        String[] args;
        args = new String[2];
        args[0] = "0";
        args[1] = userid;

        Cursor cursor = null;
        List<String> list = new ArrayList<String>();
        String[] project = new String[]{"user_id"};
        try {
            cursor = mContext.getContentResolver().query(
                    ContactAuthorityManager.getContactContentUri(mContext),
                    project, selection.toString(), args, null);
            if (null != cursor) {
                int remark = cursor.getColumnIndex("user_id");
                while (cursor.moveToNext()) {
                    list.add(cursor.getString(remark));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }

        }

        return list;
    }

    /**
     * 是否存在云通讯联系人
     */
    public static boolean hasCloudContact(Context context, String userid) {
        // True when the owner has at least one friend row. The returns inside try still run
        // finally, so the cursor is closed on every path. An exception yields false.
        Cursor cursor = null;
        String[] project = new String[]{"_id"};
        try {
            StringBuffer selection = new StringBuffer("IDENTITY = ?");
            selection.append(" AND cloudusernumber =?");
            String[] args;
            args = new String[2];
            args[0] = "0";
            args[1] = userid;
            cursor = context.getContentResolver().query(
                    ContactAuthorityManager.getContactContentUri(context),
                    project, selection.toString(),
                    args, null);
            if (cursor == null) {
                return false;
            }
            if (cursor.getCount() <= 0) {
                return false;
            } else {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 查询云通讯联系人名字集合
     */
    public static List<String> getCloudContactUserNameList(Context context, String userid) {
        // Returns the usernames of the owner's friends, one entry per row, duplicates and NULLs
        // kept. Returns null when no cursor comes back.
        Cursor cursor = null;
        List<String> list = null;
        String[] project = new String[]{"username"};
        try {
            StringBuffer selection = new StringBuffer("IDENTITY = ?");
            selection.append(" AND cloudusernumber =?");
            String[] args;
            args = new String[2];
            args[0] = "0";
            args[1] = userid;
            cursor = context.getContentResolver().query(
                    ContactAuthorityManager.getContactContentUri(context),
                    project, selection.toString(),
                    args, null);
            if (null != cursor) {
                int remark = cursor.getColumnIndex("username");
                list = new ArrayList<String>();
                while (cursor.moveToNext()) {
                    String unLookUpKey = cursor.getString(remark);
                    list.add(unLookUpKey);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 查询云通讯联系人电话簿key集合
     */
    public static List<String> getCloudContactUserKeyList(Context context, String userid) {
        // Returns the lookup keys of the owner's friends, one entry per row, so a key shared by
        // two rows appears twice and a NULL key adds null. The list starts empty and is never
        // null, unlike getContactKeyList, which runs the same query.
        Cursor cursor = null;
        List<String> list = new ArrayList<String>();
        String[] project = new String[]{"lookupkey"};
        try {
            StringBuffer selection = new StringBuffer("IDENTITY = ?");
            selection.append(" AND cloudusernumber =?");
            String[] args;
            args = new String[2];
            args[0] = "0";
            args[1] = userid;
            cursor = context.getContentResolver().query(
                    ContactAuthorityManager.getContactContentUri(context),
                    project, selection.toString(),
                    args, null);
            if (null != cursor) {
                int remark = cursor.getColumnIndex("lookupkey");
                while (cursor.moveToNext()) {
                    String unLookUpKey = cursor.getString(remark);
                    list.add(unLookUpKey);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 查询云通讯好友号码集合
     */
    public static List<String> getCloudFriendNumList(Context context, String userid) {
        // Returns the phone numbers of the owner's friends, one per row, with NULL phones kept as
        // null entries. Returns null when no cursor comes back.
        Cursor cursor = null;
        List<String> list = null;
        String[] project = new String[]{"phone"};
        try {
            StringBuffer selection = new StringBuffer("IDENTITY = ?");
            selection.append(" AND cloudusernumber =?");
            String[] args;
            args = new String[2];
            args[0] = "0";
            args[1] = userid;
            cursor = context.getContentResolver().query(
                    ContactAuthorityManager.getContactContentUri(context),
                    project, selection.toString(),
                    args, null);
            if (null != cursor) {
                int remark = cursor.getColumnIndex("phone");
                list = new ArrayList<String>();
                while (cursor.moveToNext()) {
                    String unLookUpKey = cursor.getString(remark);
                    list.add(unLookUpKey);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 获得云通讯联系人号码列表，一个人有可能有多个云通讯号码
     */
    public static List<CloudContact> getContactNumberList(
            Context context,
            String lookupkey, String userid) {
        // Returns all of the owner's friend rows that share one lookup key. A single phone-book
        // entry tied to several cloud ids therefore yields one CloudContact per row, each with its
        // own user id and phone. Only id, name, phone, lookup key and contact id are filled, and a
        // NULL CONTACTID becomes 0.
        Cursor cursor = null;
        List<CloudContact> list = null;
        String[] project = new String[]{"_id",
                // 电话簿id
                "CONTACTID",
                // openid
                "user_id",
                // name
                "username",
                // 电话簿key
                "lookupkey",
                // 电话
                "phone"};
        StringBuffer selection = new StringBuffer("IDENTITY = ?");
        selection.append(" AND lookupkey= ?");
        selection.append(" AND cloudusernumber =?");
        String[] args;
        args = new String[3];
        args[0] = "0";
        args[1] = lookupkey;
        args[2] = userid;
        CloudContact contact = null;
        try {
            cursor = context.getContentResolver().query(
                    ContactAuthorityManager.getContactContentUri(context),
                    project, selection.toString(),
                    args, null);
            if (null != cursor) {
                int _id = cursor.getColumnIndex("_id");
                int phone = cursor.getColumnIndex("phone");
                int username = cursor.getColumnIndex("username");
                int contact_key = cursor.getColumnIndex("lookupkey");
                int contact_id = cursor.getColumnIndex("CONTACTID");
                int userId = cursor.getColumnIndex("user_id");
                list = new ArrayList<CloudContact>();
                while (cursor.moveToNext()) {
                    contact = new CloudContact();
                    String username_Str = cursor.getString(username);
                    contact.setUserid(cursor.getString(userId));
                    contact.setUsername(username_Str);
                    contact.setPhoneNumber(cursor.getString(phone));
                    contact.setContactLookupKey(cursor.getString(contact_key));
                    contact.setContactId(cursor.isNull(contact_id) ? 0 : cursor
                            .getInt(contact_id));
                    list.add(contact);
                }

            }
        } catch (PatternSyntaxException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * 获得云通讯联系人电话簿key集合
     */
    public static List<String> getContactKeyList(Context context, String userid) {
        // Same query and column as getCloudContactUserKeyList, but returns null when no cursor
        // comes back instead of an empty list.
        Cursor cursor = null;
        List<String> list = null;
        String[] project = new String[]{"_id",
                // 电话簿key
                "lookupkey"};
        StringBuffer selection = new StringBuffer("IDENTITY = ?");
        selection.append(" AND cloudusernumber =?");
        String[] args;
        args = new String[2];
        args[0] = "0";
        args[1] = userid;
        try {
            cursor = context.getContentResolver().query(
                    ContactAuthorityManager.getContactContentUri(context),
                    project, selection.toString(),
                    args, null);
            if (null != cursor) {
                int _id = cursor.getColumnIndex("_id");
                int contact_key = cursor.getColumnIndex("lookupkey");
                list = new ArrayList<String>();
                while (cursor.moveToNext()) {
                    String lookuKey = cursor.getString(contact_key);
                    list.add(lookuKey);
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }


    /**
     * 获得云通讯联系人服务器头像地址列表
     */
    public static List<CloudContact> getContactAndStrangerThumIconUrls(Context context) {
        // No selection is passed, so every row of every owner and identity is read. Each row
        // becomes a CloudContact holding only the user id and thumbnail URL. A user id stored
        // under several owners appears once per row.
        Cursor cursor = null;
        List<CloudContact> list = null;
        String[] project = new String[]{"_id",
                "potraitthumbnailurl",
                "user_id"
        };

        try {
            cursor = context.getContentResolver().query(
                    ContactAuthorityManager.getContactContentUri(context),
                    project, null,
                    null, null);
            if (null != cursor) {
                int _id = cursor.getColumnIndex("_id");
                int contact_key = cursor.getColumnIndex("potraitthumbnailurl");
                int useridIndex = cursor.getColumnIndex("user_id");
                list = new ArrayList<CloudContact>();
                while (cursor.moveToNext()) {
                    String lookuKey = cursor.getString(contact_key);
                    String userId = cursor.getString(useridIndex);
                    CloudContact cloudContact = new CloudContact();
                    cloudContact.setThumbPortraitUrl(lookuKey);
                    cloudContact.setUserid(userId);
                    list.add(cloudContact);
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 获得云通讯联系人id
     */
    public static List<String> getContactUserIdList(Context context, String userid) {
        // Returns the friend user ids of the owner, one entry per row, or null when no cursor
        // comes back.
        Cursor cursor = null;
        List<String> list = null;
        String[] project = new String[]{"_id",
                "user_id"};
        StringBuffer selection = new StringBuffer("IDENTITY = ?");
        selection.append(" AND cloudusernumber  =?");
        String[] args;
        args = new String[2];
        args[0] = "0";
        args[1] = userid;
        try {
            cursor = context.getContentResolver().query(
                    ContactAuthorityManager.getContactContentUri(context),
                    project, selection.toString(),
                    args, null);
            if (null != cursor) {
                int _id = cursor.getColumnIndex("_id");
                int contact_key = cursor.getColumnIndex("user_id");
                list = new ArrayList<String>();
                while (cursor.moveToNext()) {
                    String userId_str = cursor.getString(contact_key);
                    list.add(userId_str);
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 获得好友id和陌生人id
     *
     * @param ownerId 用户自己的号码
     */
    public static List<String> getContactAndStranger(Context context, String ownerId) {
        // Collects the user_id of rows stored under ownerId plus rows whose cloudusernumber is
        // empty; delStrangerByUserId and updateIdentityToFriend target that empty value. There is
        // no IDENTITY filter. updateCloudContacts uses this list to choose between delete, insert
        // and update.
        Cursor cursor = null;
        List<String> list = null;
        String[] project = new String[]{"_id",
                // userid
                "user_id"};
        String selection = "cloudusernumber =? OR cloudusernumber =?";
        String[] args;
        args = new String[2];
        args[0] = ownerId;
        // The empty string matches only a stored "" value, not NULL, because SQL equality never
        // matches NULL.
        args[1] = "";
        try {
            cursor = context.getContentResolver().query(
                    ContactAuthorityManager.getContactContentUri(context),
                    project, selection,
                    args, null);
            if (null != cursor) {
                int _id = cursor.getColumnIndex("_id");
                int contact_key = cursor.getColumnIndex("user_id");
                list = new ArrayList<String>();
                while (cursor.moveToNext()) {
                    String lookuKey = cursor.getString(contact_key);
                    list.add(lookuKey);
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 获得所有联系人id
     */
    public static List<String> getAllContactListID(Context context, String userid) {
        // Returns every user_id stored under the owner, whatever the IDENTITY. Unlike
        // getContactAndStranger, rows with an empty cloudusernumber are excluded. Returns null
        // when no cursor comes back.
        Cursor cursor = null;
        List<String> list = null;
        String[] project = new String[]{"_id",
                // 联系人ID
                "user_id"};

        String selection = "cloudusernumber =? ";
        String[] args = {userid};

        try {
            cursor = context.getContentResolver().query(
                    ContactAuthorityManager.getContactContentUri(context),
                    project, selection,
                    args, null);
            if (null != cursor) {
                int _id = cursor.getColumnIndex("_id");
                int remark = cursor.getColumnIndex("user_id");
                list = new ArrayList<String>();
                while (cursor.moveToNext()) {
                    String lookkey = cursor.getString(remark);
                    list.add(lookkey);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 获得号码map，key 是电话簿lookupkey
     */
    public static Map<String, List<String>> getContactNumberMap(Context context, String userid) {
        // Groups the owner's friend phones by lookup key. Example: rows (k1, 111), (k1, 222) and
        // (k2, 333) give {k1: [111, 222], k2: [333]}. Rows with a NULL lookup key share the
        // HashMap's null key. Returns null when no cursor comes back.
        Cursor cursor = null;
        Map<String, List<String>> maps = null;
        String[] project = new String[]{"_id",
                // 电话簿key
                "lookupkey",
                // 电话
                "phone"};
        StringBuffer selection = new StringBuffer("IDENTITY = ?");
        selection.append(" AND cloudusernumber  =?");
        String[] args;
        args = new String[2];
        args[0] = "0";
        args[1] = userid;
        try {
            cursor = context.getContentResolver().query(
                    ContactAuthorityManager.getContactContentUri(context),
                    project, selection.toString(),
                    args, null);
            if (null != cursor) {
                int _id = cursor.getColumnIndex("_id");
                int phone = cursor.getColumnIndex("phone");
                int contact_key = cursor.getColumnIndex("lookupkey");
                maps = new HashMap<String, List<String>>();
                while (cursor.moveToNext()) {
                    String lookkeyString = cursor.getString(contact_key);
                    String phoneString = cursor.getString(phone);
                    // The first phone seen for a key creates its list; later phones for the same
                    // key append in cursor order, duplicates included.
                    List<String> list = maps.get(lookkeyString);
                    if (list == null) {
                        list = new ArrayList<String>();
                        list.add(phoneString);
                        maps.put(lookkeyString, list);
                    } else {
                        list.add(phoneString);
                    }
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return maps;
    }


    /**
     * Same grouping keyed by user_id: a user id stored on several friend rows of the owner
     * collects all their phones in row order. Returns null when no cursor comes back.
     */
    public static Map<String, List<String>> getContactUserIdNumberMap(Context context, String userid) {
        Cursor cursor = null;
        Map<String, List<String>> maps = null;
        String[] project = new String[]{"_id",
                "user_id",
                // 电话
                "phone"};
        StringBuffer selection = new StringBuffer("IDENTITY = ?");
        selection.append(" AND cloudusernumber  =?");
        String[] args;
        args = new String[2];
        args[0] = "0";
        args[1] = userid;
        try {
            cursor = context.getContentResolver().query(
                    ContactAuthorityManager.getContactContentUri(context),
                    project, selection.toString(),
                    args, null);
            if (null != cursor) {
                int _id = cursor.getColumnIndex("_id");
                int contact_key = cursor.getColumnIndex("phone");
                int useridInt = cursor.getColumnIndex("user_id");
                maps = new HashMap<String, List<String>>();
                while (cursor.moveToNext()) {
                    String userId = cursor.getString(useridInt);
                    String phoneString = cursor.getString(contact_key);
                    List<String> list = maps.get(userId);
                    if (list == null) {
                        list = new ArrayList<>();
                        list.add(phoneString);
                        maps.put(userId, list);
                    } else {
                        list.add(phoneString);
                    }
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return maps;
    }

    /**
     * 该号码是否属于云通讯
     */
    public static boolean isCloudNumber(Context context, String number, String userid) {
        // True when some friend row of the owner has exactly this phone. The number is compared as
        // given, so "0123" does not match a stored "123".
        Cursor cursor = null;
        boolean found = false;
        String[] project = new String[]{"_id"};
        String select = "phone = ? AND IDENTITY = ? AND cloudusernumber  =?";
        String[] args = new String[]{number, "0", userid};
        try {
            cursor = context.getContentResolver().query(
                    ContactAuthorityManager.getContactContentUri(context),
                    project, select, args, null);
            if (cursor != null) {
                int _id = cursor.getColumnIndex("_id");
                if (cursor.moveToNext()) {
                    found = true;
                }
                // The cursor is closed right after it is read. The finally block checks isClosed,
                // so the cursor is not closed twice.
                cursor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return found;
    }

    /**
     * 云通讯联系人中是否拥有这个电话簿
     *
     * @param lookupKey 电话簿的key
     */
    public static boolean isCloudContactByLookupKey(Context context, String lookupKey, String userid) {
        // True when a friend row of the owner carries this lookup key; several matches count the
        // same as one.
        Cursor cursor = null;
        boolean found = false;
        String[] project = new String[]{"_id"};
        String select = "lookupkey = ? AND IDENTITY = ? AND cloudusernumber  =?";
        String[] args = new String[]{lookupKey, "0", userid};
        try {
            cursor = context.getContentResolver().query(
                    ContactAuthorityManager.getContactContentUri(context),
                    project, select, args, null);
            if (cursor != null) {
                int _id = cursor.getColumnIndex("_id");
                if (cursor.moveToNext()) {
                    found = true;
                }
                cursor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return found;
    }

    /**
     * 是否已存在这个userid的联系人
     */
    public static boolean isCloudContactByUserID(Context context, String userid,
                                                 String cloudnumer) {
        // Either id null gives false without a query. When userid equals cloudnumer, the owner
        // counts as already present and true is returned without a query. This is why
        // updateCloudContacts, insertFriend and insertNonFriend never insert the owner's own id.
        Cursor cursor = null;
        if (userid != null && cloudnumer != null) {
            if (userid.equals(cloudnumer)) {
                return true;
            }
        } else {
            return false;
        }
        boolean found = false;
        String[] project = new String[]{"_id",
                // userid
                "user_id", "IDENTITY",
                // 标识你的通讯资料
                "cloudusernumber"};
        // In every other case true only for a friend row (IDENTITY 0) stored under cloudnumer;
        // stranger rows and other owners' rows do not count.
        String select = "user_id = ? AND IDENTITY = ? AND cloudusernumber  =?";
        String[] args = new String[]{userid, "0", cloudnumer};
        try {
            cursor = context.getContentResolver().query(
                    ContactAuthorityManager.getContactContentUri(context),
                    project, select, args, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    found = true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return found;
    }

    /**
     * 是否已存在陌生人
     */
    public static boolean isStrangerExistByUserID(Context context, String userid,
                                                  String cloudnumer) {
        // True for a stranger row (IDENTITY 1) of userid stored under owner cloudnumer. A stranger
        // with an empty cloudusernumber is not found here; isNonFriendExist finds it.
        Cursor cursor = null;
        boolean found = false;
        String[] project = new String[]{"_id"};
        String select = "user_id = ? AND IDENTITY = ? AND cloudusernumber  =?";
        String[] args = new String[]{userid, "1", cloudnumer};
        try {
            cursor = context.getContentResolver().query(
                    ContactAuthorityManager.getContactContentUri(context),
                    project, select, args, null);
            if (cursor != null) {
                int _id = cursor.getColumnIndex("_id");
                if (cursor.moveToNext()) {
                    found = true;
                }
                cursor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return found;
    }

    /**
     * 通过电话号码查找指定的云通讯联系人
     *
     * @return 返回null表示不存在
     */
    public static CloudContact getCloudContactByPhoneNumber(Context context, String phone, String userid) {
        // Finds the owner's friend row with exactly this phone and maps the first one. Returns
        // null when none matches or on error. The lookup key column is not selected, so the
        // result's lookup key is not filled from the row.
        Cursor cursor = null;
        CloudContact cloudContact = null;
        String[] project = new String[]{"_id",
                "username",
                // 电话簿id
                "CONTACTID",
                // 快速索引字符
                "spellchar", "regions", "note",
                // 电话
                "phone", "portraiturl", "potraitthumbnailurl",
                // 备注名
                "remark", "user_id"};

        String select = "phone = ? AND IDENTITY = ? AND cloudusernumber  =?";
        // 0表示是联系人
        String[] args = new String[]{phone, "0", userid};
        try {
            cursor = context.getContentResolver().query(
                    ContactAuthorityManager.getContactContentUri(context),
                    project, select, args, null);
            if (cursor != null) {
                int _id = cursor.getColumnIndex("_id");
                int username = cursor.getColumnIndex("username");
                int usersell = cursor.getColumnIndex("spellchar");
                int userId = cursor.getColumnIndex("user_id");
                int contact_id = cursor.getColumnIndex("CONTACTID");
                int phoneKey = cursor.getColumnIndex("phone");
                int note = cursor.getColumnIndex("note");
                int region = cursor.getColumnIndex("regions");
                int portiaturl = cursor.getColumnIndex("portraiturl");
                int potraitthunb = cursor.getColumnIndex("potraitthumbnailurl");
                int remark = cursor.getColumnIndex("remark");
                // moveToNext on a fresh cursor lands on the first row, so only the first match is
                // mapped.
                if (cursor.moveToNext()) {
                    cloudContact = new CloudContact();
                    String username_Str = cursor.getString(username);
                    cloudContact.setUserid(cursor.getString(userId));
                    cloudContact.setUsername(username_Str);
                    cloudContact.setPhoneNumber(phone);
                    cloudContact.setUserSpell(cursor.getString(usersell));
                    cloudContact.setContactId(cursor.getInt(contact_id));
                    cloudContact.setPhoneNumber(cursor.getString(phoneKey));
                    cloudContact.setNote(cursor.getString(note));
                    cloudContact.setRegion(cursor.getString(region));
                    cloudContact.setPortraitUrl(cursor.getString(portiaturl));
                    cloudContact.setThumbPortraitUrl(cursor.getString(potraitthunb));
                    cloudContact.setRemark(cursor.getString(remark));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return cloudContact;
    }

    /**
     * Resolves a name for a phone number in three steps and stops at the first source that returns
     * a contact: the owner's cloud friend row, then SystemContactDBManager.getContactPhone, then
     * PhoneBookUtils.getContactByPhoneNum. Returns null when all three miss. A hit whose username
     * is null also gives null without trying the next source.
     */
    public static String findUserNameByPhoneNumber(final Context mContext, String mobileNum, String userid) {
        String username = null;
        CloudContact contact = getCloudContactByPhoneNumber(mContext, mobileNum, userid);
        if (contact != null) {
            username = contact.getUsername();
        } else {
            contact = SystemContactDBManager.getContactPhone(mContext, mobileNum);
            if (contact != null) {
                username = contact.getUsername();
            } else {
                // 查询陌生人
                contact = PhoneBookUtils.getContactByPhoneNum(mContext, mobileNum);
                if (contact != null) {
                    username = contact.getUsername();
                }
            }
        }
        return username;
    }

    /**
     * Overwrites username on the rows of userid under owner cloudnumer, whatever the IDENTITY.
     * sort_key and spellchar stay as they were, no cache is touched, and errors are printed and
     * ignored.
     */
    public static void updateUserName(Context context, String userid, String name, String cloudnumer) {
        ContentValues contentValues = new ContentValues();
        try {
            contentValues.put("username", name);
            String select = "user_id =? AND cloudusernumber  =?";
            String[] whereArgs = new String[]{userid, cloudnumer};
            context.getContentResolver().update(ContactAuthorityManager.getContactContentUri(context)
                    , contentValues, select, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新备注
     */
    public static void updateRemark(Context context, String userid, String remark, String cloudnumer) {
        // Stores the remark on userid's rows under owner cloudnumer, whatever the IDENTITY. For a
        // non-empty remark it also recomputes sort_key and spellchar from the remark. A null or
        // empty remark is still written but leaves the sort fields unchanged.
        ContentValues values = new ContentValues();
        try {
            values.put("remark", remark);
            if (!TextUtils.isEmpty(remark)) {
                try {
                    String pinyin = PinYinUtil.getPinYin(remark);
                    pinyin = pinyin == null ? remark : pinyin;
                    // As in updateCloudContacts and insertFriend, sort_key holds the pinyin form,
                    // a space, and the original text.
                    values.put("sort_key", pinyin + " " + remark);
                    if (!TextUtils.isEmpty(pinyin)) {
                        values.put("spellchar", Character.toUpperCase(pinyin.charAt(0)) + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String select = "user_id = ? AND cloudusernumber  =?";
            String[] args = new String[]{userid, cloudnumer};
            // result is the number of rows changed. A value of 0 means the owner has no row for
            // userid, so the display cache is not refreshed.
            int result = context.getContentResolver().update(ContactAuthorityManager.getContactContentUri(context),
                    values,
                    select, args);
            // 更新联系人显示缓存
            if (result > 0) {
                updateDisplayCache(context, userid, cloudnumer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 陌生人变好友
     */
    public synchronized static void updateIdentityToFriend(Context context, String userid, String cloudnumer) {
        // Turns the stranger rows of userid that have an empty cloudusernumber into friends of
        // cloudnumer by setting IDENTITY 0 and the owner. Stranger rows already stored under an
        // owner, the way insertNonFriend writes them, do not match. Errors are printed and
        // ignored.
        ContentValues values = new ContentValues();
        try {
            values.put("IDENTITY", 0);
            values.put("cloudusernumber", cloudnumer);
            String select = "user_id = ? AND cloudusernumber = ?";
            String[] args = new String[]{userid, ""};
            context.getContentResolver().update(ContactAuthorityManager.getContactContentUri(context),
                    values,
                    select, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据联系人的userid获取云通讯联系人信息
     */
    public static CloudContact getCloudContactByUserId(Context context,
                                                       String userid, String cloudnumber) {
        // Finds the first friend row (IDENTITY 0) of userid under cloudnumber and maps it, lookup
        // key included. Returns null when none matches or on error. updateDisplayCache builds its
        // name from this result.
        Cursor cursor = null;
        CloudContact cloudContact = null;

        String[] project = new String[]{
                "_id",
                // 服务器id
                "user_id",
                // 名字
                "username",
                // 电话簿id
                "CONTACTID",
                // 快速索引字符
                "spellchar", "regions", "note",
                // 电话
                "phone",
                // 电话本key
                "lookupkey", "portraiturl", "potraitthumbnailurl",
                // 备注名
                "remark"};

        String select = "user_id = ? AND IDENTITY = ? AND cloudusernumber  =?";

        // 0表示是联系人
        String[] args = new String[]{userid, "0", cloudnumber};
        try {
            cursor = context.getContentResolver().query(
                    ContactAuthorityManager.getContactContentUri(context),
                    project, select, args, null);

            if (cursor != null) {
                int _id = cursor.getColumnIndex("_id");
                int userId = cursor.getColumnIndex("user_id");
                int username = cursor.getColumnIndex("username");
                int usersell = cursor.getColumnIndex("spellchar");
                int contact_id = cursor.getColumnIndex("CONTACTID");
                int phone = cursor.getColumnIndex("phone");
                int note = cursor.getColumnIndex("note");
                int region = cursor.getColumnIndex("regions");
                int portiaturl = cursor.getColumnIndex("portraiturl");
                int potraitthunb = cursor.getColumnIndex("potraitthumbnailurl");
                int lookUpKey = cursor.getColumnIndex("lookupkey");
                int remark = cursor.getColumnIndex("remark");
                if (cursor.moveToNext()) {
                    cloudContact = new CloudContact();
                    String username_Str = cursor.getString(username);
                    cloudContact.setUserid(cursor.getString(userId));
                    cloudContact.setUsername(username_Str);
                    cloudContact.setUserSpell(cursor.getString(usersell));
                    cloudContact.setContactId(cursor.getInt(contact_id));
                    cloudContact.setPhoneNumber(cursor.getString(phone));
                    cloudContact.setNote(cursor.getString(note));
                    cloudContact.setRegion(cursor.getString(region));
                    cloudContact.setPortraitUrl(cursor.getString(portiaturl));
                    cloudContact.setThumbPortraitUrl(cursor.getString(potraitthunb));
                    cloudContact.setContactLookupKey(cursor.getString(lookUpKey));
                    cloudContact.setRemark(cursor.getString(remark));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return cloudContact;
    }

    /**
     * 根据联系人的userid获取所有带身份的云通讯联系人信息
     */
    public static CloudContact getAllIdentityContactByUserId(Context context,
                                                             String userid, String cloudnumber) {
        // Same mapping as getCloudContactByUserId but without the IDENTITY test. A stranger row
        // stored under cloudnumber is found as well as a friend row, and whichever row the
        // provider returns first is mapped.
        Cursor cursor = null;
        CloudContact cloudContact = null;

        String[] project = new String[]{
                "_id",
                // 服务器id
                "user_id",
                // 名字
                "username",
                // 电话簿id
                "CONTACTID",
                // 快速索引字符
                "spellchar", "regions", "note",
                // 电话
                "phone",
                // 电话本key
                "lookupkey", "portraiturl", "potraitthumbnailurl",
                // 备注名
                "remark"};

        String select = "user_id = ? AND  (cloudusernumber  =? OR cloudusernumber  =? ) ";
        String[] args = new String[]{userid, cloudnumber, cloudnumber};
        try {
            cursor = context.getContentResolver().query(
                    ContactAuthorityManager.getContactContentUri(context),
                    project, select, args, null);

            if (cursor != null) {
                int _id = cursor.getColumnIndex("_id");
                int userId = cursor.getColumnIndex("user_id");
                int username = cursor.getColumnIndex("username");
                int usersell = cursor.getColumnIndex("spellchar");
                int contact_id = cursor.getColumnIndex("CONTACTID");
                int phone = cursor.getColumnIndex("phone");
                int note = cursor.getColumnIndex("note");
                int region = cursor.getColumnIndex("regions");
                int portiaturl = cursor.getColumnIndex("portraiturl");
                int potraitthunb = cursor.getColumnIndex("potraitthumbnailurl");
                int lookUpKey = cursor.getColumnIndex("lookupkey");
                int remark = cursor.getColumnIndex("remark");
                if (cursor.moveToNext()) {
                    cloudContact = new CloudContact();
                    String username_Str = cursor.getString(username);
                    cloudContact.setUserid(cursor.getString(userId));
                    cloudContact.setUsername(username_Str);
                    cloudContact.setUserSpell(cursor.getString(usersell));
                    cloudContact.setContactId(cursor.getInt(contact_id));
                    cloudContact.setPhoneNumber(cursor.getString(phone));
                    cloudContact.setNote(cursor.getString(note));
                    cloudContact.setRegion(cursor.getString(region));
                    cloudContact.setPortraitUrl(cursor.getString(portiaturl));
                    cloudContact.setThumbPortraitUrl(cursor.getString(potraitthunb));
                    cloudContact.setContactLookupKey(cursor.getString(lookUpKey));
                    cloudContact.setRemark(cursor.getString(remark));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return cloudContact;
    }

    /**
     * 通过userid获取头像url
     */
    public static String getCloudContactPortaitByUserId(Context context, String userid,
                                                        String cloudnumer) {
        // Returns the thumbnail URL from the first row with this user_id. Rows are matched on
        // user_id alone, so a row under any owner or identity can supply it. Returns null when no
        // row matches or the stored URL is NULL.
        Cursor cursor = null;
        String url = null;
        String[] project = new String[]{
                "potraitthumbnailurl"
        };

        String select = "user_id = ? ";

        String[] args = new String[]{
                userid
        };
        try {
            cursor = context.getContentResolver().query(
                    ContactAuthorityManager.getContactContentUri(context),
                    project, select, args, null);

            if (cursor != null) {
                int potraitthunb = cursor.getColumnIndex("potraitthumbnailurl");
                if (cursor.moveToNext()) {
                    url = cursor.getString(potraitthunb);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return url;
    }

    /**
     * 删除你的云通讯联系人
     */
    public static boolean delAllFriends(Context context) {
        // Deletes every IDENTITY 0 row of every owner and leaves strangers in place. Returns true
        // whenever delete throws nothing, even if no row was removed.
        try {
            context.getContentResolver().delete(ContactAuthorityManager.getContactContentUri(context)
                    , "IDENTITY=? ", new String[]{"0"});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 删除全部数据库数据
     */
    public static void delAllFriendsss(Context context) {
        // The null selection deletes every row of the table, friends and strangers of all owners.
        // Failures are only printed.
        try {
            context.getContentResolver().delete(ContactAuthorityManager.getContactContentUri(context),
                    null, null);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 删除你的通讯联系人指定的userid
     */
    public static boolean delCloudContactByUserId(Context context, String userid, String cloudnumer) {
        // Deletes userid's rows under owner cloudnumer, whatever the IDENTITY. Returns true only
        // if at least one row went; returns false when none matched or delete threw, since this
        // method catches exceptions.
        try {
            int result = context.getContentResolver().delete(ContactAuthorityManager.getContactContentUri(context)
                    , "user_id=? AND cloudusernumber =? "
                    , new String[]{userid, cloudnumer});
            if (result > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * 删除陌生人
     */
    public synchronized static boolean delStrangerByUserId(Context context, String userid) {
        // Deletes userid's rows whose cloudusernumber is empty, whatever the IDENTITY; rows tied
        // to an owner stay. Returns true when at least one row was removed. Runs under the class
        // lock.
        try {
            int result = context.getContentResolver().delete(ContactAuthorityManager.getContactContentUri(context)
                    , "user_id=? AND cloudusernumber = ?"
                    , new String[]{userid, ""});
            if (result > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否有这个id的联系人
     */
    public static boolean isFriend(Context context, String userid, String ownid) {
        // Runs the same query as isCloudContactByUserID, but without that method's null check and
        // self-id shortcut. The owner's own id counts as a friend here only if such a row exists.
        Cursor cursor = null;
        boolean found = false;
        String[] project = new String[]{"_id"};

        String select = "user_id = ? AND cloudusernumber = ? AND IDENTITY = ?";

        // 0表示是联系人
        String[] args = new String[]{userid, ownid, "0"};
        try {
            cursor = context.getContentResolver().query(
                    ContactAuthorityManager.getContactContentUri(context),
                    project, select, args, null);
            if (cursor != null) {
                int _id = cursor.getColumnIndex("_id");
                if (cursor.moveToNext()) {
                    found = true;
                }
                cursor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return found;
    }

    /**
     * 是否有这个id的陌生人
     */
    public static boolean isNonFriendExist(Context context, String userid) {
        // True when an IDENTITY 1 row for userid exists anywhere: under any owner or with an empty
        // cloudusernumber.
        Cursor cursor = null;
        boolean found = false;
        String[] project = new String[]{"_id"};

        String select = "user_id = ? AND IDENTITY = ?";

        // 1表示是陌生人
        String[] args = new String[]{userid, "1"};
        try {
            cursor = context.getContentResolver().query(
                    ContactAuthorityManager.getContactContentUri(context),
                    project, select, args, null);
            if (cursor != null) {
                int _id = cursor.getColumnIndex("_id");
                if (cursor.moveToNext()) {
                    found = true;
                }
                cursor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return found;
    }

    /**
     * 插入陌生人
     */
    public synchronized static boolean insertNonFriend(Context context,
                                                       CloudContact cloudContact, String cloudnumber) {
        // Adds the contact as a stranger (IDENTITY 1) under cloudnumber, unless a friend row
        // exists for it or it is the owner's own id. A stranger row with an empty cloudusernumber
        // is cleared first, then the row is inserted and the icon and display-name caches are
        // updated. Returns true only when the insert call did not throw.
        boolean inserted = false;
        if (!isCloudContactByUserID(context, cloudContact.getUserid(), cloudnumber)) {
            if (isNonFriendExist(context, cloudContact.getUserid())) {
                // This delete reaches only rows with an empty cloudusernumber. If the existing
                // stranger row is stored under cloudnumber, nothing is removed, and the method
                // returns false without inserting.
                boolean isSuccess = delStrangerByUserId(context, cloudContact.getUserid());
                if (!isSuccess && isStrangerExistByUserID(context, cloudContact.getUserid(), cloudnumber))
                    return inserted;
            }
            ContentValues contentValues = new ContentValues();
            // With no username, the phone number is stored as the username. The display-name cache
            // below still receives the contact's own username value.
            if (TextUtils.isEmpty(cloudContact.getUsername())) {
                contentValues.put(
                        "username",
                        cloudContact.getPhoneNumber());
            } else {
                contentValues.put("username",
                        cloudContact.getUsername());
            }

            contentValues.put("user_id",
                    cloudContact.getUserid());
            contentValues.put("phone",
                    cloudContact.getPhoneNumber());
            contentValues.put("potraitthumbnailurl",
                    cloudContact.getThumbPortraitUrl());
            contentValues.put("portraiturl",
                    cloudContact.getPortraitUrl());

            contentValues.put("note", cloudContact.getNote());
            contentValues.put("IDENTITY", 1);
            // sort_key and spellchar are stored as the caller set them. Unlike insertFriend, this
            // method computes neither.
            contentValues.put("sort_key",
                    cloudContact.getSortKey());
            contentValues.put("regions",
                    cloudContact.getRegion());
            contentValues.put("spellchar",
                    cloudContact.getUserSpell());
            contentValues.put("cloudusernumber", cloudnumber);
            try {
                context.getContentResolver().insert(
                        ContactAuthorityManager.getContactContentUri(context),
                        contentValues);
                // The caches are updated only after insert returns. An exception skips them and
                // leaves inserted false.
                TaldazoCacheData
                        .updateContactIconCache(cloudContact.getUserid(),
                                cloudContact.getThumbPortraitUrl());
                TaldazoCacheData.updateContactDisplayNameCache(
                        cloudContact.getUserid(), cloudContact.getUsername());
                inserted = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return inserted;
    }

    /**
     * 插入好友
     */
    public static boolean insertFriend(Context context,
                                       CloudContact contact, String cloudnumber) {
        // Adds the contact as a friend (IDENTITY 0) of cloudnumber, unless a friend row exists for
        // it or it is the owner's own id. It does not take the class lock. It fills a missing sort
        // key and spell char and filters a non-empty phone, and writes those changes into the
        // passed contact, so the caller sees them.
        boolean inserted = false;
        if (!isCloudContactByUserID(context, contact.getUserid(), cloudnumber)) {
            // When a stranger row for the id exists anywhere, this id's rows under cloudnumber are
            // deleted, whatever their IDENTITY, before the insert.
            if (isNonFriendExist(context, contact.getUserid())) {
                delCloudContactByUserId(context, contact.getUserid(),
                        cloudnumber);
            }
            ContentValues contentValues = new ContentValues();
            if (TextUtils.isEmpty(contact.getUsername())) {
                contentValues.put(
                        "username",
                        contact.getPhoneNumber());
            } else {
                contentValues.put("username",
                        contact.getUsername());
            }
            // Sort fields are computed only when none was supplied and a username exists, so a
            // contact with only a phone keeps its empty sort key. Example: username "Lee" with
            // getPinYin returning "lee" gives sort_key "lee Lee" and spellchar "L".
            if (TextUtils.isEmpty(contact.getSortKey()) && !TextUtils.isEmpty(contact.getUsername())) {
                try {
                    String pinyin = PinYinUtil.getPinYin(contact.getUsername());
                    pinyin = pinyin == null ? contact.getUsername() : pinyin;
                    contact.setSortKey(pinyin + " "
                            + contact.getUsername());
                    if (!TextUtils.isEmpty(pinyin)) {
                        contact.setUserSpell(Character.toUpperCase(pinyin.charAt(0)) + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            contentValues.put("CONTACTID",
                    contact.getContactId());
            contentValues.put("user_id", contact.getUserid());
            if (!TextUtils.isEmpty(contact.getPhoneNumber())) {
                // The phone goes through PhoneBookUtils.filterPhoneWithout00 before it is stored,
                // and the filtered value also replaces the contact's phone.
                contact.setPhoneNumber(PhoneBookUtils.filterPhoneWithout00(contact.getPhoneNumber(), context));
            }
            contentValues.put("phone", contact.getPhoneNumber());
            contentValues.put(
                    "potraitthumbnailurl",
                    contact.getThumbPortraitUrl());
            contentValues.put("portraiturl",
                    contact.getPortraitUrl());
            contentValues.put("cloudusernumber", cloudnumber);

            contentValues.put("note", contact.getNote());
            contentValues.put("IDENTITY", 0);
            contentValues.put("sort_key",
                    contact.getSortKey());
            contentValues.put("spellchar",
                    contact.getUserSpell());
            contentValues.put("lookupkey",
                    contact.getContactLookupKey());
            try {
                context.getContentResolver().insert(
                        ContactAuthorityManager.getContactContentUri(context),
                        contentValues);
                // The icon, display-name and friend-id caches are updated only after the insert
                // call returns without an exception.
                TaldazoCacheData
                        .updateContactIconCache(contact.getUserid(),
                                contact.getThumbPortraitUrl());
                TaldazoCacheData.updateContactDisplayNameCache(
                        contact.getUserid(), contact.getUsername());

                TaldazoCacheData.updateFriendsIdCache(context,
                        contact.getUserid(), cloudnumber);
                inserted = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return inserted;
    }

    /**
     * 获取云通讯联系人显示名
     */
    public static String getCloudContactDisplayName(Context context,
                                                    String userid, String cloudnumer) {

        // Builds a display name for a friend of cloudnumer. A non-empty remark wins. Otherwise the
        // phone-book name found via the row's lookup key is used if it is non-empty, and failing
        // that the stored username. Returns null when no row matches or the query throws.
        Cursor cursor = null;
        String[] project = new String[]{"_id",
                // userid
                "user_id",
                // name
                "username",
                // 电话簿key
                "lookupkey",
                // 备注名
                "remark"};

        StringBuffer selection = new StringBuffer("user_id = ?");

        selection.append(" AND IDENTITY = ?");
        selection.append(" AND cloudusernumber  =?");

        String[] args;
        args = new String[3];
        args[0] = userid;
        args[1] = "0";
        args[2] = cloudnumer;
        try {
            cursor = context.getContentResolver().query(
                    ContactAuthorityManager.getContactContentUri(context),
                    project, selection.toString(),
                    args, null);
            if (null != cursor) {
                int username = cursor.getColumnIndex("username");
                int lookUpKey = cursor.getColumnIndex("lookupkey");
                int remark = cursor.getColumnIndex("remark");
                // The loop returns during its first pass, so only the first row is read. finally
                // still closes the cursor after each return.
                while (cursor.moveToNext()) {
                    String reamrkName = cursor.getString(remark);
                    if (TextUtils.isEmpty(reamrkName)) {
                        String lookupKey = cursor.getString(lookUpKey);
                        if (!TextUtils.isEmpty(lookupKey)) {
                            // PhoneBookUtils.getContactByKey is consulted only when the row has a
                            // lookup key. A miss or an empty name there falls back to the row's
                            // username.
                            CloudContact cloudContact = PhoneBookUtils.getContactByKey(context, lookupKey);
                            if (cloudContact != null && !TextUtils.isEmpty(cloudContact.getUsername())) {
                                return cloudContact.getUsername();
                            } else {
                                return cursor.getString(username);
                            }
                        } else {
                            return cursor.getString(username);
                        }
                    } else {
                        return reamrkName;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }

        }
        return null;
    }

}
