/*
 * Read-only holder for an update notice: a version number, a dialog title and message, two button
 * labels, a link and a flag. There are no setters or constructor arguments, so instances only get
 * values from reflective code such as a JSON deserializer.
 */
package com.obvitra.karaoke.model;

/**
 * The server's latest version and the dialog that announces it.
 */
public class UpdateEntity {
    private int version_code;
    private String title;
    private String msg;
    private String button1;
    private String button2;
    private String link;
    private boolean need_update;

    public int getVersion_code() {
        return version_code;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public String getButton1() {
        return button1;
    }

    public String getButton2() {
        return button2;
    }

    public String getLink() {
        return link;
    }

    public boolean getNeed_update() {
        return need_update;
    }
}
