/*
 * Four kinds of content: HTML, JSON, XML and plain text.
 */
package com.zenranor.blehunter.qrcode;

public enum ContentType {
    HTML,
    JSON,
    XML,
    TEXT
}
