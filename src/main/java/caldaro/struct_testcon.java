/*
 * Plain public record for a test item: type, counts, three result strings, right/wrong strings and
 * a correctness flag.
 */
package caldaro;

public class struct_testcon {
	public int type;
	public int s_end;
	public int maxnum;
	public int choicenum;
	public String testcon;
	public String result1;
	public String result2;
	public String result3;
	public String right;
	public String wrong;
	public boolean isright;
}
