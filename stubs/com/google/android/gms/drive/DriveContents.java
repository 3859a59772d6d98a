// Stand-in for Google Drive's DriveContents; DriveContentsImpl implements it.
package com.google.android.gms.drive;

public interface DriveContents {
}
