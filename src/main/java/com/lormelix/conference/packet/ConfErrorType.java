/*
 * Maps numeric conference error codes to constants and to localized Android string resources.
 * valueOf turns a received code into a constant, toInteger gives the code back, and getErrorDesc
 * picks the message text through a Context. For the member overload case, getErrorDesc also
 * substitutes a member count. NONE (-1) stands for any code valueOf does not recognize.
 */
package com.lormelix.conference.packet;

import android.content.Context;

import com.lormelix.R;

public enum ConfErrorType {
    NONE(-1),
    SUCCESS(0),
    NOCONFRIGHT(100),
    LESSBALANCE(101),
    EMCEECANNOTQUIT(103),

    CONFNOEXISTS(200),            ///conference number of error/no exists
    MEMBERISINOTHERCONF(201),     ///the user is in other conference
    DELMEMBERNOEXISTS(202),       ///the user of delete no exits in th conference

    MEMBEROVERLOAD(300),          ///the user of meeting number of overload, free
    CONFOVERLOAD(301),            ///the conference is overload, free
    NOMEMBER(302),                ///the conference have't members
    UNKNOWN(400);                 ///other err

    /**
     * The numeric code each constant stands for; valueOf and getErrorDesc compare against this
     * field, not the ordinal.
     */
    private final int type;

    ConfErrorType(int type) {
        this.type = type;
    }

    /**
     * Compares against each listed code; any other value, including -1 and gaps such as 102,
     * returns NONE. Example: 301 returns CONFOVERLOAD.
     */
    public static ConfErrorType valueOf(int type) {
        return type == SUCCESS.type ? SUCCESS :
                (type == LESSBALANCE.type ? LESSBALANCE :
                        (type == NOCONFRIGHT.type ? NOCONFRIGHT :
                                (type == CONFNOEXISTS.type ? CONFNOEXISTS :
                                        (type == MEMBERISINOTHERCONF.type ? MEMBERISINOTHERCONF :
                                                (type == DELMEMBERNOEXISTS.type ? DELMEMBERNOEXISTS:
                                                        type == MEMBEROVERLOAD.type ? MEMBEROVERLOAD:
                                                                type == CONFOVERLOAD.type ? CONFOVERLOAD:
                                                                        type == EMCEECANNOTQUIT.type ? EMCEECANNOTQUIT:
                                                                                type == NOMEMBER.type ? NOMEMBER:
                                                                                        type == UNKNOWN.type ? UNKNOWN: NONE
                                                )
                                        )
                                )

                        )
                );
    }

    /**
     * Returns the raw code, for example 200 for CONFNOEXISTS.
     */
    public int toInteger() {
        return type;
    }

    /**
     * Returns null only for SUCCESS; NONE and UNKNOWN both get the code-400 text. memeberCount is
     * used only for MEMBEROVERLOAD, as the format argument of the code-300 string, so a count of
     * 50 is inserted into that message.
     */
    public String getErrorDesc(Context context, int memeberCount){
        return type == NOCONFRIGHT.type ? context.getString(R.string.conference_errorcode_100) :
                (type == LESSBALANCE.type ? context.getString(R.string.conference_errorcode_101) :
                        (type == EMCEECANNOTQUIT.type ? context.getString(R.string.conference_errorcode_103) :
                                (type == CONFNOEXISTS.type ? context.getString(R.string.conference_errorcode_200) :
                                        (type == MEMBERISINOTHERCONF.type ? context.getString(R.string.conference_errorcode_201) :
                                                (type == DELMEMBERNOEXISTS.type ? context.getString(R.string.conference_errorcode_202) :
                                                        type == MEMBEROVERLOAD.type ? context.getString(R.string.conference_errorcode_300, memeberCount) :
                                                                (type == CONFOVERLOAD.type ? context.getString(R.string.conference_errorcode_301) :
                                                                        (type == NOMEMBER.type ? context.getString(R.string.conference_errorcode_302) :
                                                                                (type == UNKNOWN.type ? context.getString(R.string.conference_errorcode_400) :
                                                                                        (type == SUCCESS.type ? null : context.getString(R.string.conference_errorcode_400))
                                                                                )
                                                                        )
                                                                )

                                                )
                                        )
                                )

                        )
                );
    }
}
