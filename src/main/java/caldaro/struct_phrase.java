/*
 * Plain public record with a phrase, two indices, and sound and picture names.
 */
package caldaro;

public class struct_phrase {
	public int lindex;
	public int sindex;
	public String phrase;
	public String soundname;
	public String picname;
}
