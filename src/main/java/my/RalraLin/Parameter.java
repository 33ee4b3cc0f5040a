package my.RalraLin;

/** One name=value pair of a request; pairs sort by name, then by value (the OAuth order). */
public class Parameter implements Comparable<Parameter>
{
	private final String name;
	private final String value;

	public Parameter(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName() { return name; }

	public String getValue() { return value; }

	@Override
	public int compareTo(Parameter o)
	{
		int c = name.compareTo(o.name);
		return c != 0 ? c : value.compareTo(o.value);
	}
}
