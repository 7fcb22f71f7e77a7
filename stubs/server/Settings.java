// Stand-in for the app's servers: settings of the stand-in server (ports, key store, resource file).
package server;

/**
 * Settings of the stand-in server. {@link #fromSystemProperties()} reads them from System
 * properties; tests may also fill the fields directly. A port of 0 picks a free port; -1 leaves
 * that listener off.
 */
public class Settings {

	/** HTTPS port (server.https.port). */
	public int httpsPort = 8080;
	/** Plain HTTP port (server.http.port). */
	public int httpPort = 8081;
	/** Address both listeners bind to (server.bind): loopback only. */
	public String bind = "127.0.0.1";
	/** The app's string resources, read for the URL paths (server.strings). */
	public String stringsXml = "src/main/res/values/strings.xml";
	/** PKCS12 key store made by make-keys.sh (server.keystore). */
	public String keystore = "target/stub-keys/server.p12";
	/** Key store password (server.keystore.password). */
	public String keystorePassword = "changeit";
	/** Host name the IM server answer gives (server.im.address). */
	public String imAddress = "localhost";
	/** XMPP port the IM server answer gives (server.im.xmpp_port). */
	public int imXmppPort = 5222;
	/** SIP server the configuration answer gives (server.sip.host, server.sip.port). */
	public String sipHost = "localhost";
	public String sipPort = "5060";
	/** STUN server the configuration answer gives (server.stun.host, server.stun.port). */
	public String stunHost = "localhost";
	public String stunPort = "3478";
	/**
	 * The latest published release of the app (server.release.version, .url, .notes, .mandatory).
	 * No version means no newer release than the one asking.
	 */
	public String releaseVersion = null;
	public String releaseUrl = "";
	public String releaseNotes = "";
	public boolean releaseMandatory = false;
	/** Advertisement picture URL handed out at start (server.advert.pic_url); none by default. */
	public String advertPicUrl = null;

	public static Settings fromSystemProperties() {
		Settings s = new Settings();
		s.httpsPort = Integer.getInteger("server.https.port", s.httpsPort);
		s.httpPort = Integer.getInteger("server.http.port", s.httpPort);
		s.bind = System.getProperty("server.bind", s.bind);
		s.stringsXml = System.getProperty("server.strings", s.stringsXml);
		s.keystore = System.getProperty("server.keystore", s.keystore);
		s.keystorePassword = System.getProperty("server.keystore.password", s.keystorePassword);
		s.imAddress = System.getProperty("server.im.address", s.imAddress);
		s.imXmppPort = Integer.getInteger("server.im.xmpp_port", s.imXmppPort);
		s.sipHost = System.getProperty("server.sip.host", s.sipHost);
		s.sipPort = System.getProperty("server.sip.port", s.sipPort);
		s.stunHost = System.getProperty("server.stun.host", s.stunHost);
		s.stunPort = System.getProperty("server.stun.port", s.stunPort);
		s.releaseVersion = System.getProperty("server.release.version", s.releaseVersion);
		s.releaseUrl = System.getProperty("server.release.url", s.releaseUrl);
		s.releaseNotes = System.getProperty("server.release.notes", s.releaseNotes);
		s.releaseMandatory = Boolean.parseBoolean(System.getProperty("server.release.mandatory", "false"));
		s.advertPicUrl = System.getProperty("server.advert.pic_url", s.advertPicUrl);
		return s;
	}
}
