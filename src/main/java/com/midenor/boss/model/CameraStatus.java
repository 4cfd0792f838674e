package com.midenor.boss.model;

/** A camera's status; the screens only name the type so far. */
public class CameraStatus {
}
