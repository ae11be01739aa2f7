/*
 * Plain public record with a sentence, two indices, four s_end ints and a sound name.
 */
package caldaro;

public class struct_sentence {
	public int lindex;
	public int sindex;
	public String sentence;
	public int s_end1;
	public int s_end2;
	public int s_end3;
	public int s_end4;
	public String soundname;
}
