// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.data.io;

/**
 * A path in the combined-keyword tree, top group first and without "root"; a keyword's path ends
 * with the keyword's name. The flags are true for the segments that are groups. The copy path is
 * the source of a cut keyword.
 */
public class KeywordFileVo
{
	String[] masTreeDirectory = new String[15];
	String[] masCopyTreeDirectory;
	boolean[] mabGroupflag = new boolean[15];
	boolean[] mabCopygroupflag;

	public KeywordFileVo()
	{
	}

	public void setTreeDirectory(String[] treeDirectory)
	{
		masTreeDirectory = treeDirectory;
	}

	public String[] getTreeDirectory()
	{
		return masTreeDirectory;
	}

	/** Segment i, null past the last one. */
	public String getTreeDirectory(int i)
	{
		return masTreeDirectory == null || i >= masTreeDirectory.length ? null : masTreeDirectory[i];
	}

	public void setTreeDirectory(int i, String s)
	{
		masTreeDirectory[i] = s;
	}

	public String[] getCopyTreeDirectory()
	{
		return masCopyTreeDirectory;
	}

	public void setCopyTreeDirectory(String[] copyTreeDirectory)
	{
		masCopyTreeDirectory = copyTreeDirectory;
	}

	public String getCopyTreeDirectory(int i)
	{
		return masCopyTreeDirectory == null || i >= masCopyTreeDirectory.length ? null : masCopyTreeDirectory[i];
	}

	public void setgroupflag(boolean[] groupflag)
	{
		mabGroupflag = groupflag;
	}

	public void setgroupflag(int i, boolean b)
	{
		mabGroupflag[i] = b;
	}

	public void setCopygroupflag(boolean[] copygroupflag)
	{
		mabCopygroupflag = copygroupflag;
	}

	/** The index of the last non-null leading segment of a; -1 when there is none. */
	public int getlength(String[] a)
	{
		int i = -1;
		while (a != null && i + 1 < a.length && a[i + 1] != null)
			i++;
		return i;
	}
}
