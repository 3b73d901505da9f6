package com.dravaria.sslvpn;

import com.dravaria.IESException;

import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler of one gateway response; after parsing, getResult gives what the response said or
 * throws the gateway's error.
 */
abstract class MessageHandler<T> extends DefaultHandler
{
    abstract T getResult() throws IESException;
}
