/*
 * Base for received packets: it wraps an already-read HeaderPacket and passes that header's
 * message type up to Packet. Subclasses fill their own fields in parse, reading from a buffer at
 * an offset.
 */
package com.lormelix.conference.packet;

public abstract class ResponsePacket extends Packet {
  

	private final HeaderPacket headerPacket ;
	
	public ResponsePacket(HeaderPacket headerPacket)
	{
		super(headerPacket.getMsgType()) ;
		this.headerPacket = headerPacket ;
	}

	public HeaderPacket getHeaderPacket()
	{
		return headerPacket ;
	}
	
	public String toString()
	{
		return "HEAD:" + headerPacket ;
	}
	
	public abstract void parse(byte[] buffer, int offset) ;
	
}
