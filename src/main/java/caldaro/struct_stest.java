/*
 * Plain public record for a sentence test: type codes, counts, s_end, and sentence plus
 * right/wrong strings.
 */
package caldaro;

public class struct_stest {
	public int bigtype;
	public int type;
	public int lessonindex;
	public int maxnum;
	public int num;
	public int s_end;
	public String sentence;
	public String right;
	public String wrong;
}
