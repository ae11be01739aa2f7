/*
 * Plain public record linking two picture names with a word and a sound.
 */
package caldaro;

public class struct_wordpic {
	public String pic;
	public String word;
	public String sound;
	public String pic1;
}
