/*
 * Builds a searchable tree of jars, their top-level classes and those classes' public methods. The
 * data comes from the user-defined keyword lib folder: it reads each jar's entries and then parses
 * the output of javap, which it runs once per jar. Selecting a method shows it as "class:method"
 * without its parameter list. OK copies that text into the Text field given to
 * setMoKeywordImplement, which must be set before OK is pressed. A red label in the button bar
 * explains why OK was refused.
 */
package org.tn.qa.automation.plugin.dialogs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.tn.qa.automation.config.Path;

public class BrowserJarDialog extends SelectionDialog
{
	private String msTitle;
	
	private Object moData;
	
	private TreeViewer treeviewer;
	
	private Text txtSearch;
	
	private Text infoText;
	private Label infoLabel;
	private Label validateLabel;
	
	private Text moKeywordImplement;
	
	private JarTreeInputData jarInputData;
	
	private final String keywordDir = Path.getUserDefKeywordLibFolderPath();
	/**
	 * Resolved once, when the dialog is constructed, to the javap executable under the JRE folder
	 * returned by Path.
	 */
	private final String javapPath = Path.getSATJrePath() + "bin/javap.exe";
	
	public BrowserJarDialog(Shell parentShell,String psTitle)
	{
		super(parentShell);
		this.msTitle = psTitle;
		setBlockOnOpen(true);
	}
	
	public void setData(Object poData)
	{
		this.moData = poData;
	}
	
	protected Control createDialogArea(Composite parent)
	{	
		Composite baseComposite = new Composite(parent, SWT.NONE);
		baseComposite.setLayout(new GridLayout(5,true));
		baseComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		Label lblSearchTitle = new Label(baseComposite,SWT.NONE);
		lblSearchTitle.setText("输入关键字进行搜索Or直接找到所需方法进行选择：");
		lblSearchTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 5, 1));
		
		infoLabel = new Label(baseComposite,SWT.NONE);
		infoLabel.setText("当前选择为：");
		infoLabel.setForeground(new Color(Display.getCurrent(),0,64,128));
		infoLabel.setLayoutData(new GridData(SWT.NONE, SWT.FILL, false, false, 1, 1));
		
		infoText = new Text(baseComposite,SWT.SINGLE);
		infoText.setEditable(false);
		infoText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1));

		// PatternFilter matches the typed text against tree labels, with ? and * as wildcards.
		FilteredTree filteredTree = new FilteredTree(baseComposite, SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL, new PatternFilter(), true);
		filteredTree.setInitialText("输入类名Or方法名进行搜索（ ?/* 匹配 一个/多个 字符）");
		txtSearch = filteredTree.getFilterControl();
		treeviewer = filteredTree.getViewer();
		filteredTree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 5, 1));
		treeviewer.setContentProvider(new JarTreeContentProvider());
		treeviewer.setLabelProvider(new JarTreeLabelProvider());
		
		// Must run before setInput. It runs javap synchronously for every jar, so the dialog
		// appears only after all jars are scanned.
		createJarInputData();
		
		treeviewer.setInput(jarInputData);
		
		
		treeviewer.getTree().addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Selecting a class shows a full-width question mark in place of a method, and
				// okPressed treats that mark as no method chosen. For a method, the text is cut at
				// "(": class a.b.C with method run(Parameter) shows "a.b.C:run".
				if(treeviewer.getTree().getSelectionCount() > 0)
				{
					Object selectObject = treeviewer.getTree().getSelection()[0].getData();
					// validateLabel is created with the button bar after the dialog area, but
					// clicks can only come after both exist.
					validateLabel.setText("");
					if(selectObject instanceof ClassName)
					{
						infoText.setText(((ClassName)selectObject).getJarClassName() + ":" + "？");
					}
					else if(selectObject instanceof MethodName)
					{
						String sClassMethod = ((MethodName)selectObject).getParantClassName().getJarClassName() + ":" + ((MethodName)selectObject).getJarMethodName();
						infoText.setText(sClassMethod.split("\\(")[0]);
					}
					else
					{
						infoText.setText("未选择");
					}
				}
			}
		});
		
		return baseComposite;
	}
	
	@Override
	protected void configureShell(Shell poShell) 
	{
		// Centres a 450×560 window on the primary monitor before the base class configures the
		// shell.
		int width = 450,height = 560;
		poShell.setBounds(Display.getDefault().getPrimaryMonitor().getBounds().width/2-width/2, Display.getDefault().getPrimaryMonitor().getBounds().height/2-height/2, width, height);
		super.configureShell(poShell);
		if(this.msTitle != null)
			poShell.setText(this.msTitle);
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		// Added before the standard buttons so the message appears to their left.
		createLabelForButtonBar(parent);
		super.createButtonsForButtonBar(parent);
	}
	
	private void createLabelForButtonBar(Composite parent)
	{
		((GridLayout) parent.getLayout()).numColumns += 2;
		// The button bar's column count was raised by two first so this 2-column composite fits
		// next to the buttons.
		Composite infoLabelComposite = new Composite(parent, SWT.NONE);
		infoLabelComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		infoLabelComposite.setLayout(new GridLayout(2,true));
		
		validateLabel = new Label(infoLabelComposite, SWT.NONE);
		validateLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		validateLabel.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
	}
	
	@Override
	protected void okPressed() 
	{
		boolean doOK = true;
		// Empty text, the "not selected" text, or the question mark left by a class selection each
		// keep the dialog open.
		if(infoText.getText().equals("") || infoText.getText().equals("未选择"))
		{
			validateLabel.setText("未选值");
			doOK = false;
		}
		if(infoText.getText().contains("？"))
		{
			validateLabel.setText("未选择方法名");
			doOK = false;
		}
		if(doOK)
		{
			// Throws if setMoKeywordImplement was never called, because that field is the only
			// output of the dialog.
			moKeywordImplement.setText(infoText.getText());
			super.okPressed();
		}
	}
	
	private void createJarInputData()
	{
		// Only files directly in the folder whose name ends in .jar, in any letter case, are read.
		File[] files = new File(keywordDir).listFiles(new FilenameFilter() 
		{
			@Override
			public boolean accept(File file, String sName)
			{
				return sName.toLowerCase().endsWith(".jar");
			}
		});
		ArrayList<JarItem> items = new ArrayList<JarItem>();
		for(File file : files)
		{
			items.add(createJarItem(file.getPath(),file.getName()));
		}
		jarInputData = new JarTreeInputData();
		jarInputData.setItems(items);
	}
	
	private JarItem createJarItem(String jarPath,String jarName)
	{
		Process p = null;
        BufferedReader br = null;
        StringBuffer classnameStrs = new StringBuffer();
        
        JarItem item = new JarItem();
        item.setJarItemName(jarName);
		ArrayList<ClassName> item_classname = new ArrayList<ClassName>();
		try 
		{
			JarFile jarfile = new JarFile(jarPath);
			Enumeration<JarEntry> enumeration = jarfile.entries();
			// collect the top-level class names of the jar
			while(enumeration.hasMoreElements())
			{
				JarEntry jarEntry = enumeration.nextElement();
				String jarEntryName = jarEntry.getName();
				// Entries containing $ are skipped, so nested and anonymous classes are left out.
				// Dropping the 6 characters of ".class" and turning slashes into dots makes
				// "org/x/Foo.class" into "org.x.Foo".
				if(jarEntryName.endsWith(".class") && !jarEntryName.contains("$"))
				{
					ClassName classname = new ClassName();
					String str_classname = jarEntryName.substring(0, jarEntryName.length()-6).replace("/", ".");
					classname.setJarClassName(str_classname);
					// The space-separated list is later split so each class becomes its own javap
					// argument.
					classnameStrs.append(str_classname + " ");
					item_classname.add(classname);
				}
			}
			jarfile.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// list the public methods of each class with javap
		try 
		{
			// The paths are passed as single arguments so they may contain spaces. -public limits
			// the output to public members.
			p = Runtime.getRuntime().exec((javapPath + "\n-classpath\n" + jarPath + "\n-public\n"
					+ classnameStrs.toString().trim().replace(' ', '\n')).split("\n"));
			br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String sLine = br.readLine();
            // Each "Compiled from" header is matched to the next ClassName by position, so javap
            // must print classes in the order they were passed.
            int i = 0;
            while (sLine != null)
            {
            	if(sLine.contains("Compiled from \""))
            	{
            		ClassName currentClassname = item_classname.get(i);
            		String sMemberLine = br.readLine();
            		ArrayList<MethodName> methodnames = new ArrayList<MethodName>();
            		// Member lines are read up to the closing brace line of the class.
            		while(!sMemberLine.equals("}"))
            		{
            			// Lines that mention the class's own name are skipped, which drops
            			// constructors as well as methods whose signature names the class. For
            			// example, "public void click(org.tn.qa.automation.execute.Parameter);"
            			// yields "click(Parameter)" after the shortening below.
            			if(sMemberLine.contains("(") && sMemberLine.contains(")") && !sMemberLine.contains(currentClassname.getJarClassName()))
            			{
            				String[] sWords = sMemberLine.split("\\(")[0].split(" ");
							String methodnameStr = sWords[sWords.length-1] + sMemberLine.substring(sMemberLine.indexOf("("), sMemberLine.indexOf(")") + 1);
							if(methodnameStr.contains("(org.tn.qa.automation.execute.Parameter)"))
							{
								methodnameStr = methodnameStr.replace("(org.tn.qa.automation.execute.Parameter)", "(Parameter)");
							}
            				methodnames.add(new MethodName(methodnameStr,currentClassname));
            			}
            			sMemberLine = br.readLine();
            		}
            		currentClassname.setMethodnames(methodnames);
            		i++;
            	}
            	sLine = br.readLine();
            }
            // The reader is closed and the process destroyed only when parsing finishes without an
            // IOException.
            if(br != null)
            	br.close();
            if(p != null)
            	p.destroy();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		// Classes that javap did not describe keep whatever methodnames they had, which here means
		// none were set.
		item.setClassnames(item_classname);
		return item;
	}

	public void setMoKeywordImplement(Text moKeywordImplement)
	{
		this.moKeywordImplement = moKeywordImplement;
	}
	
}
