// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.data.io;

public class KeywordFileVo
{
	public KeywordFileVo()
	{
		throw new UnsupportedOperationException();
	}

	public void setTreeDirectory(String[] treeDirectory)
	{
		throw new UnsupportedOperationException();
	}

	public String[] getTreeDirectory()
	{
		throw new UnsupportedOperationException();
	}

	public String getTreeDirectory(int i)
	{
		throw new UnsupportedOperationException();
	}

	public void setTreeDirectory(int i, String s)
	{
		throw new UnsupportedOperationException();
	}

	public String[] getCopyTreeDirectory()
	{
		throw new UnsupportedOperationException();
	}

	public void setCopyTreeDirectory(String[] copyTreeDirectory)
	{
		throw new UnsupportedOperationException();
	}

	public String getCopyTreeDirectory(int i)
	{
		throw new UnsupportedOperationException();
	}

	public void setgroupflag(boolean[] groupflag)
	{
		throw new UnsupportedOperationException();
	}

	public void setgroupflag(int i, boolean b)
	{
		throw new UnsupportedOperationException();
	}

	public void setCopygroupflag(boolean[] copygroupflag)
	{
		throw new UnsupportedOperationException();
	}

	public int getlength(String[] a)
	{
		throw new UnsupportedOperationException();
	}
}
