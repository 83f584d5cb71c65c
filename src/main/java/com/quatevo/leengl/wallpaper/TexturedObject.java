/*
 * Extends a texture sprite with a Slot table, indexed like the texture list, that marks which
 * textures are active and which texture unit each one uses. setTextureNames sizes the table,
 * addTextures grows it, releaseTextures drops it, and bindTexture() reads it on every draw.
 */
package com.quatevo.leengl.wallpaper;

import android.opengl.GLES20;

import java.util.Arrays;

public class TexturedObject extends TextureSprite {

	private Slot[] slots;

	public TexturedObject(WallpaperGLView view, float width, float height) {
		super(view, width, height);
	}

	public void bindTexture(int textureIndex, int slotIndex) {
		bindTexture(textureIndex, slotIndex, true);
	}

	public void bindTexture(int textureIndex, int slotIndex, boolean active) {
		if (textureIndex >= 0 && textureIndex < textureIds.length) {

			if (slots[textureIndex] == null) {
				slots[textureIndex] = new Slot(this, slotIndex, textureIndex, active);
			} else {
				// Rebinding a slot that already exists only moves it to the new unit; its active
				// flag stays as it was.
				slots[textureIndex].column = slotIndex;
			}
		} else {
			throw new RuntimeException("BindTextureIndexToUnit. List index out of bounds.");
		}
	}

	public void enableTexture(int textureIndex, boolean active) {
		if (textureIndex >= 0 && textureIndex < textureIds.length) {

			if (slots[textureIndex] != null) {
				slots[textureIndex].active = active;
			}
		} else {
			throw new RuntimeException("EnableTexture. List index out of bounds.");
		}
	}

	@Override
	public void addTextures(String... fileNames) {
		super.addTextures(fileNames);
		Slot temp[] = slots;
		// The new entries start null, so the added textures stay unbound until bindTexture is
		// called for them.
		slots = Arrays.copyOf(temp, slots.length + fileNames.length);
	}

	@Override
	public void setTextureNames(String... fileNames) {
		super.setTextureNames(fileNames);
		slots = new Slot[fileNames.length];
	}

	@Override
	public void releaseTextures() {
		super.releaseTextures();
		slots = null;
	}

	@Override
	public boolean hasTextures() {
		if (textureIds == null)
			return false;
		int count = 0;
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] != null && slots[i].active) {
				count++;
				// A texture id of 0 on any active slot makes the result false, and so does having
				// no active slot at all.
				if (textureIds[slots[i].row] == 0) {
					return false;
				}
			}
		}
		return count != 0;
	}

	@Override
	protected void bindTexture() {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] != null && slots[i].active) {
				// For column 1 this selects GL_TEXTURE1 and sets the sampler u_Tex2 to unit 1.
				GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + slots[i].column);
				GLES20.glUniform1i(getUniformLocation("u_Tex" + (slots[i].column + 1)), slots[i].column);
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[slots[i].row]);
			}
		}
	}

}
