package com.midenor.netdisk.model;

/** A user as the follow and rank lists show them (its members come with those lists). */
public class Friend {
}
