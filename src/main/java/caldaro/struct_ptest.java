/*
 * Plain public record for a phrase test: type codes, a lesson index, and right/wrong strings.
 */
package caldaro;

public class struct_ptest{
	public int bigtype;
	public int type;
	public int lessonindex;
	public String phrase;
	public String right;
	public String wrong;
}
