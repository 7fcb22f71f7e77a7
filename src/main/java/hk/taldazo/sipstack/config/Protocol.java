/*
 * Transport kinds a SIP connection can be configured to use.
 */
package hk.taldazo.sipstack.config;

public enum Protocol
{
    TCP, UDP,TLS, HTTP, HTTPS
}
