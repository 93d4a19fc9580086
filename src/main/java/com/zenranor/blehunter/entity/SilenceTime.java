package com.zenranor.blehunter.entity;

import java.util.ArrayList;

/** The silence periods and their switch: status 1 is on, 0 off. */
public class SilenceTime {
    public int status;
    public ArrayList<Silence> silences = new ArrayList<>();
}
