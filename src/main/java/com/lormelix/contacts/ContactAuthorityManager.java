/*
 * Static holder of content URIs for five contact-related adapters: cloud contacts, cloud numbers,
 * XMPP contact messages, public XMPP contact messages and the block list. Each getter builds its
 * adapter only on the first call, asks it for its content URI, and caches that URI in its own
 * AtomicReference with double-checked locking. After that, calls return the cached value without
 * creating an adapter.
 */
package com.lormelix.contacts;

import android.content.Context;
import android.net.Uri;

import com.lormelix.R;
import com.lormelix.publicnumber.data.PublicXMPPContactMsgDaraAdapter;

import java.util.concurrent.atomic.AtomicReference;

public class ContactAuthorityManager {

    private static AtomicReference<Uri> contactReference = new AtomicReference<Uri>();

    private static AtomicReference<Uri> phoneReference = new AtomicReference<Uri>();

    private static AtomicReference<Uri> xmppContactReference = new AtomicReference<Uri>();

    private static AtomicReference<Uri> blockContactReference = new AtomicReference<Uri>();
    
    private static AtomicReference<Uri> publicxmppContactReference = new AtomicReference<Uri>();

    public static String getContactAuthority(Context context) {
        // Reads the same resource that ContactDataAdapter.getAuthority reads, so both give the
        // same authority for the same Context.
        return context.getString(R.id.authority_contact);
    }

    public static Uri getContactContentUri(Context context) {
        // The value is re-read inside the lock so that only the first thread to enter builds the
        // adapter, and threads that waited on the lock return its URI.
        Uri uri = contactReference.get();
        if (uri == null) {
            synchronized (contactReference) {
                uri = contactReference.get();
                if (uri == null) {
                    CloudContactDataAdapter contentAdapter = new CloudContactDataAdapter();
                    uri = contentAdapter.getContentUri(context);
                    contactReference.set(uri);
                }
            }
        }
        return uri;
    }

    /**
     * Despite the name, this is backed by the deprecated CloudNumberContentAdapter, so it yields
     * the cloudnumbers URI.
     */
    public static Uri getPhoneContentUri(Context context) {
        Uri uri = phoneReference.get();
        if (uri == null) {
            synchronized (phoneReference) {
                uri = phoneReference.get();
                if (uri == null) {
                    CloudNumberContentAdapter contentAdapter = new CloudNumberContentAdapter();
                    uri = contentAdapter.getContentUri(context);
                    phoneReference.set(uri);
                }
            }
        }
        return uri;
    }

    /**
     * Cached in its own reference, separate from the public variant below.
     */
    public static Uri getXMPPContactMsgUri(Context context) {
        Uri uri = xmppContactReference.get();
        if (uri == null) {
            synchronized (xmppContactReference) {
                uri = xmppContactReference.get();
                if (uri == null) {
                    XMPPContactMsgDataAdapter contentAdapter = new XMPPContactMsgDataAdapter();
                    uri = contentAdapter.getContentUri(context);
                    xmppContactReference.set(uri);
                }
            }
        }
        return uri;
    }
    
    /**
     * Uses PublicXMPPContactMsgDaraAdapter and a separate reference, so this URI is cached
     * independently of getXMPPContactMsgUri.
     */
    public static Uri getPublicXMPPContactMsgUri(Context context) {
        Uri uri = publicxmppContactReference.get();
        if (uri == null) {
            synchronized (publicxmppContactReference) {
                uri = publicxmppContactReference.get();
                if (uri == null) {
                	PublicXMPPContactMsgDaraAdapter contentAdapter = new PublicXMPPContactMsgDaraAdapter();
                    uri = contentAdapter.getContentUri(context);
                    publicxmppContactReference.set(uri);
                }
            }
        }
        return uri;
    }

    public static Uri getBlockUri(Context context) {
        Uri uri = blockContactReference.get();
        if (uri == null) {
            synchronized (blockContactReference) {
                uri = blockContactReference.get();
                if (uri == null) {
                    BlockContentAdapter contentAdapter = new BlockContentAdapter();
                    uri = contentAdapter.getContentUri(context);
                    blockContactReference.set(uri);
                }
            }
        }
        return uri;
    }

}
