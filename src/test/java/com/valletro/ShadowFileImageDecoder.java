package com.valletro;

import android.graphics.ImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

/**
 * Robolectric's ImageDecoder shadow (legacy graphics) decodes no file descriptor, which ImageView.setImageURI of a
 * file reaches on SDK 35: this reads the file as a stream, which the shadow decodes.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class ShadowFileImageDecoder extends ShadowImageDecoder {

	@Implementation
	protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src)
			throws IOException {
		return nCreate(new FileInputStream(fd), new byte[16 * 1024], preferAnimation, src);
	}
}
