/*
 * Loads server settings into a Configuration. getSipConfigSetting posts an empty JSON request to
 * the sip_server_config_url resource and copies the parsed SIP, STUN, call-feature and shopping
 * values, or resource defaults when the server reports failure. getIMSetting does the same for the
 * IM server, either setting its XMPP host, port and HTTP path or clearing them. parseSetting
 * instead builds the SIP setting from plain text made of "key: value" lines. Each network call
 * waits for NetUtil.httpJsonPost to return the parsed result, and a null result leaves the
 * configuration untouched.
 */
package com.lormelix.util;

import android.content.Context;

import com.lormelix.R;
import com.lormelix.android.config.CloudSettingImpl;
import com.lormelix.bo.IMServerInfoResult;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.SipServerConfigResult;
import com.lormelix.config.Configuration;
import com.lormelix.config.ICloudSettingReader;
import com.lormelix.parser.GetIMServerInfoParser;
import com.lormelix.parser.GetSipServerConfigParser;

import hk.taldazo.common.log.Log;

import org.json.JSONObject;

public class RemoteSetttingHelper
{
    private final static String TAG = "RemoteSetttingHelper";
    
    /** im服务器配置http请求地址 */
    private static final String IM_HTTPPATH_FOMART = "http://%1$s:%2$d/imserver/";
    
    private static final int DATE_TIMEOUT = 6000;
    private static final int CONNECTION_TIMEOUT = 3000;
    
    /**
     * Lines are matched by prefix, and a key absent from the text keeps its default: ports and
     * expiry 0, landcall and callback enabled, STUN off, images null. Unmatched lines and lines
     * with leading spaces are ignored. Integer.parseInt throws NumberFormatException on a
     * non-numeric port or period, ending the parse before anything is stored.
     */
    private static void parseSetting(Context context, String ins, Configuration mCloudConfiguration)
    {
        // Split on \n alone, so a CRLF line keeps a trailing \r; the trim applied to each value
        // removes it.
        String[] settings = ins.split("\n");
        
        String domain = null;
        String sipServer = null;
        String backupSipServer = null;
        int sipServerPort = 0;
        int backupSipServerPort = 0;
        int registrarExpireTime = 0;
        boolean landCallEnabled = true;
        boolean callbackEnabled = true;
        boolean stunServerEnabled = false;
        String stunServer = null;
        int stunServerPort = 0;
        String incalladImage = null;
        String signinadImage = null;
        
        for (int i = 0; i < settings.length; i++)
        {
            String line = settings[i];
            if (line.startsWith("server:"))
            {
                // "server:" and "backup server:" both set domain, so whichever line comes later
                // wins; a server line followed by a backup server line leaves domain equal to the
                // backup host. "server:" and "server port:" never both match one line, since the
                // colon and the space differ.
                domain = sipServer = line.replace("server:", "").trim();
            }
            else if (line.startsWith("server port:"))
            {
                String portStr = line.replace("server port:", "").trim();
                sipServerPort = Integer.parseInt(portStr);
            }
            else if (line.startsWith("backup server:"))
            {
                domain = backupSipServer = line.replace("backup server:", "").trim();
            }
            else if (line.startsWith("backup server port:"))
            {
                String portStr = line.replace("backup server port:", "").trim();
                backupSipServerPort = Integer.parseInt(portStr);
            }
            else if (line.startsWith("registration period:"))
            {
                String portStr = line.replace("registration period:", "").trim();
                registrarExpireTime = Integer.parseInt(portStr);
            }
            else if (line.startsWith("landcall enable:"))
            {
                String enable = line.replace("landcall enable:", "").trim();
                // Any value other than exactly "0" enables, including empty or "2"; STUN below
                // differs and enables only on "1".
                if (!enable.equals("0"))
                {
                    landCallEnabled = true;
                }
                else
                {
                    landCallEnabled = false;
                }
            }
            else if (line.startsWith("callback enable:"))
            {
                String enable = line.replace("callback enable:", "").trim();
                Log.v(TAG, "callbackEnabled=" + enable);
                if (!enable.equals("0"))
                {
                    callbackEnabled = true;
                }
                else
                {
                    callbackEnabled = false;
                }
            }
            else if (line.startsWith("stun enable:"))
            {
                stunServerEnabled = line.replace("stun enable:", "").trim().equals("1");
            }
            else if (line.startsWith("stun sever:"))
            {
                stunServer = line.replace("stun sever:", "").trim();
            }
            else if (line.startsWith("stun port:"))
            {
                String portStr = line.replace("stun port:", "").trim();
                stunServerPort = Integer.parseInt(portStr);
            }
            else if (line.startsWith("incallad:"))
            {
                incalladImage = line.replace("incallad:", "").trim();
                
            }
            else if (line.startsWith("signinad:"))
            {
                signinadImage = line.replace("signinad:", "").trim();
                
            }
            
        }
        
        // domain is null when neither server line was present.
        ICloudSettingReader sipSetting = new CloudSettingImpl(domain, sipServer, sipServerPort, backupSipServer,
                backupSipServerPort, registrarExpireTime, landCallEnabled, callbackEnabled, stunServerEnabled,
                stunServer, stunServerPort, incalladImage, signinadImage);
        mCloudConfiguration.setSipSetting(sipSetting);
    }
    
    /**
     * 获取服务器配置信息，失败时使用默认配置
     * 
     * @param context
     * @param mCloudConfiguration
     */
    public static void getSipConfigSetting(Context context, Configuration mCloudConfiguration)
    {
        
        JSONObject requestJsonData = new JSONObject();
        
        // Read straight from string resources, unlike getIMSetting, which builds its URL through
        // TaldazoHttpUtils.
        String url = context.getString(R.string.sip_server_config_url);
        
        RequestVo vo = new RequestVo(url, requestJsonData, new GetSipServerConfigParser());
        SipServerConfigResult configResult = (SipServerConfigResult) NetUtil.httpJsonPost(context, vo);
        if (configResult != null)
        {
            if (configResult.isSuccess())
            {
                // Ports arrive as strings and are parsed, so a non-numeric port throws
                // NumberFormatException after the setters before it have already run.
                mCloudConfiguration.setBackupSipServer(configResult.getBackupSipServer());
                mCloudConfiguration.setBackupSipServerPort(Integer.parseInt(configResult.getBackupSipServerPort()));
                mCloudConfiguration.setCallbackEnabled(configResult.isCallbackEnable());
                mCloudConfiguration.setInnetCallEnabled(configResult.isInnetCallEnabled());
                mCloudConfiguration.setLandcallEnabled(configResult.isLandCallEnabled());
                mCloudConfiguration.setPhoneCallEnabled(configResult.isPhoneCallEnabled());
                mCloudConfiguration.setRegistrarExpireTime(configResult.getRegistrarExpireTime());
                mCloudConfiguration.setSipServer(configResult.getSipServer());
                mCloudConfiguration.setSipServerPort(Integer.parseInt(configResult.getSipServerPort()));
                mCloudConfiguration.setStunServer(configResult.getStunServer());
                mCloudConfiguration.setStunServerPort(Integer.parseInt(configResult.getStunServerPort()));
                mCloudConfiguration.setStunServerEnabled(configResult.isStunServerEnabled());
                
                // Shopping port and URL are saved only on this success path; the default branch
                // leaves them as they were.
                mCloudConfiguration.saveshoppingport(configResult.getShopping_port());
                mCloudConfiguration.saveshoppingurl(configResult.getShopping_url());
                
            }
            else
            {
                // Defaults come from resources; the backup server and port reuse
                // default_sip_server and default_sip_serverport like the primary, and each boolean
                // is true only when its string equals "true" exactly, so "TRUE" gives false.
                mCloudConfiguration.setBackupSipServer(context.getString(R.id.default_sip_server));
                mCloudConfiguration.setBackupSipServerPort(Integer
                        .parseInt(context.getString(R.id.default_sip_serverport)));
                mCloudConfiguration.setCallbackEnabled(context.getString(R.id.default_callback_enabled).equals("true"));
                mCloudConfiguration
                        .setInnetCallEnabled(context.getString(R.id.default_innetcall_enabled).equals("true"));
                mCloudConfiguration
                        .setLandcallEnabled(context.getString(R.id.default_landcall_enabled).equals("true"));
                mCloudConfiguration
                        .setPhoneCallEnabled(context.getString(R.id.default_phonecall_enabled).equals("true"));
                mCloudConfiguration.setRegistrarExpireTime(Integer.parseInt(context
                        .getString(R.id.def_registrar_expire_time)));
                mCloudConfiguration.setSipServer(context.getString(R.id.default_sip_server));
                mCloudConfiguration.setSipServerPort(Integer.parseInt(context
                        .getString(R.id.default_sip_serverport)));
                mCloudConfiguration.setStunServer(context.getString(R.id.default_stun_server));
                mCloudConfiguration.setStunServerPort(Integer.parseInt(context
                        .getString(R.id.default_stun_serverport)));
                mCloudConfiguration
                        .setStunServerEnabled(context.getString(R.id.default_stun_enabled).equals("true"));
            }
        }
    }
    
    /**
     * 获取im服務器配置
     */
    public static void getIMSetting(Context context, Configuration config)
    {
        JSONObject obj = new JSONObject();
        
        String url = TaldazoHttpUtils.getRequestUrlHTTP(context, R.string.social_imserver_url);
        
        RequestVo vo = new RequestVo(url, obj, new GetIMServerInfoParser());
        IMServerInfoResult imServerInfoResult = (IMServerInfoResult) NetUtil.httpJsonPost(context, vo);
        if (imServerInfoResult != null)
        {
            // Both the result flag and the enabled flag must be true; otherwise the IM settings
            // are cleared to null and 0, unlike a null response, which keeps the old values.
            if (imServerInfoResult.isResult() && imServerInfoResult.isEnabled())
            {
                config.setImXMPPServer(imServerInfoResult.getAddress());
                config.setImServerPort(imServerInfoResult.getXmppPort());
                // IM_HTTPPATH_FOMART puts the address in %1$s and the HTTP port in %2$d, giving
                // the http scheme, host, colon, port and the /imserver/ path; %2$d needs an
                // integral port value.
                config.setImHttpServerPath(String.format(IM_HTTPPATH_FOMART, imServerInfoResult.getAddress(),
                        imServerInfoResult.getHttpPort()));
            }
            else
            {
                config.setImXMPPServer(null);
                config.setImServerPort(0);
                config.setImHttpServerPath(null);
            }
        }
        
    }
}
