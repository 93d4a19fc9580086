package com.zenranor.blehunter.entity;

import java.util.Objects;

/** The days a silence repeats: bit 0 is Monday, bit 6 Sunday, 127 every day. */
public class RepeatTime {
    public int days;

    public RepeatTime(int days) {
        this.days = days;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RepeatTime && ((RepeatTime) o).days == days;
    }

    @Override
    public int hashCode() {
        return Objects.hash(days);
    }
}
