/*
 * Serializable data holder for one ambient sound entry, with every field kept as a String.
 */
package com.elnenor.socialitylib.audiorecord;

import java.io.Serializable;

public class AmbientSoundList implements Serializable
{
	public String ambient_sound_id;
	public String name;
	public String cover_img;
	public String ambient_sound_url;
	public String status;
	public String add_time;
	public String update_time;
}
