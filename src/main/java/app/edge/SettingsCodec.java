/*
 * Moves a fixed set of wallpaper preferences in and out of one text string. exportSettings reads
 * each registered key and joins the values as key:value entries separated by underscores. It then
 * gzips the text and wraps its Base64 form in square brackets. applySettings undoes those steps
 * and writes the values back. Only keys listed in intKeys or booleanKeys are ever exported or
 * stored.
 */
package app.edge;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class SettingsCodec {
	public Context context = null;
	public SharedPreferences prefs = null;
	
	/**
	 * None of these keys contains ':' or '_', which the entry format uses as separators.
	 */
	public Set<String> intKeys = new HashSet<String>();
	public Set<String> booleanKeys = new HashSet<String>();
	
	public SettingsCodec(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("borderlight.sam.tim997.edge.borderlightlivewallpaper", Context.MODE_PRIVATE);
		
		intKeys.add("bordersize");
		intKeys.add("bordersizelockscreen");
		intKeys.add("cyclespeed");
		intKeys.add("imagedesaturationlocked");
		intKeys.add("imagedesaturationunlocked");
		intKeys.add("imagevisibilitylocked");
		intKeys.add("imagevisibilityunlocked");
		intKeys.add("notchfullnessbottom");
		intKeys.add("notchwidth");
		intKeys.add("notchheight");
		intKeys.add("notchradiusbottom");
		intKeys.add("notchradiustop");
		intKeys.add("radiustop");
		
		booleanKeys.add("enablenotch");
		booleanKeys.add("enableimage");
	}
	
	public boolean applySettings(String compressedSettings) {
		try {
			String settingsString = decompress(compressedSettings);
			// Example: the text "bordersize:12_enablenotch:1" splits into two entries. Keys in
			// neither set are skipped.
			String[] entries = settingsString.split("_");
			
			SharedPreferences.Editor editor = prefs.edit();
			for (String entry : entries) {
				String[] keyValuePair = entry.split(":");
				String key = keyValuePair[0];
				
				if (intKeys.contains(key)) {
					// A non-numeric value, or an entry with no ':', throws before apply runs. Then
					// nothing from the string is stored, and the method returns false.
					editor.putInt(key, Integer.parseInt(keyValuePair[1]));
				} else if (booleanKeys.contains(key)) {
					// Any value other than "0" counts as true.
					boolean value = !keyValuePair[1].equals("0");
					if (!key.equals("enableimage") || new ImageStore().hasImage(context)) { //the image flag is only set when an image is kept
						editor.putBoolean(key, value);
					}
				}
			}
			editor.apply();
			
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
	
	public final String decompress(String compressedSettingsText) throws IOException {
		try {
			// Drops the first and last characters, whatever they are, to match the brackets that
			// compress adds. Input shorter than two characters makes substring throw, and that
			// ends up wrapped in IOException.
			String input = compressedSettingsText.substring(1, compressedSettingsText.length() - 1);  //removing brackets
			byte[] binaryData = Base64.decode(input, Base64.NO_WRAP);
			ByteArrayInputStream bis = new ByteArrayInputStream(binaryData);
			GZIPInputStream gzipInputStream = new GZIPInputStream(bis);
			
			StringBuilder sb = new StringBuilder();
			byte[] buffer = new byte[32];
			int available;
			while ((available = gzipInputStream.read(buffer)) != -1) {
				// Each chunk of up to 32 bytes is turned into text with the platform default
				// charset.
				sb.append(new String(buffer, 0, available));
			}
			
			gzipInputStream.close();
			bis.close();
			
			return sb.toString();
		} catch (Exception ex) {
			throw new IOException(ex);
		}
	}
	
	public String exportSettings() {
		String settings = buildSettingsString();
		return compress(settings);
	}
	
	public final String compress(String input) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream(input.length());
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(input.getBytes());
			gzip.close();
			
			byte[] binaryData = out.toByteArray();
			out.close();
			// NO_WRAP leaves out line breaks, so the export is one line between the brackets.
			return '[' + new String(Base64.encode(binaryData, Base64.NO_WRAP)) + ']';
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		// Reached only when writing the gzip data fails.
		return null;
	}
	
	public final String buildSettingsString() {
		StringBuilder sb = new StringBuilder();
		
		boolean first = true;
		// HashSet order is unspecified, so entry order can differ between runs. applySettings
		// looks each key up by name, so the order doesn't affect it.
		for (String key : intKeys) {
			if (!first) sb.append('_');
			first = false;
			sb.append(intEntry(key));
		}
		for (String key : booleanKeys) {
			// intKeys is never empty, so every boolean entry follows an earlier entry and the
			// string never starts with '_'.
			sb.append('_');
			sb.append(boolEntry(key));
		}
		
		return sb.toString();
	}
	
	public final String boolEntry(String key) {
		// Keys with no stored value export as 0.
		return key.replace("com.example.borderlightlivewallpaper.", "") + ":" + (prefs.getBoolean(key, false) ? "1" : "0");
	}
	
	public final String intEntry(String key) {
		return key.replace("com.example.borderlightlivewallpaper.", "") + ":" + Integer.toString(prefs.getInt(key, 0));
	}
}
