/*
 * Static helpers that find the workspace project carrying the plugin's nature, reach the workbench
 * window to open views or close editors, end driver processes, and load test case and suite files
 * into data objects. getProject is the anchor: hasProject, isProjectRegist and getBeforeAllSteps
 * all go through it, and those that use its result directly assume a matching open project exists.
 * getBeforeAllSteps walks from a step up to its case file, then reads each enclosing folder's
 * suite file and the case file through createSuiteData and createCaseData. Their failures become a
 * modal dialog from openError plus a null result.
 */
package org.tn.qa.automation.plugin.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Stack;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.jdom.JDOMException;
import org.tn.qa.automation.conn.dispatcher.PreChecker;
import org.tn.qa.automation.conn.exception.ProjectNotRegisterException;
import org.tn.qa.automation.data.io.TestCaseFile;
import org.tn.qa.automation.data.io.TestSuiteFile;
import org.tn.qa.automation.data.testcase.IStep;
import org.tn.qa.automation.data.testcase.TestCase;
import org.tn.qa.automation.data.testcase.TestShell;
import org.tn.qa.automation.data.testcase.TestStepSet;
import org.tn.qa.automation.data.testcase.TestSuite;
import org.tn.qa.automation.exception.MapFormatException;
import org.tn.qa.automation.plugin.Activator;

/**
 * 工程相关的工具类
 * 主要用于获取工程信息，工程窗口信息等
 *
 */
public class ProjectUtil {
	/**
	 * 获取当前的工程窗口，返回活跃的窗口
	 * 如果活跃窗口为空，返回第一个非空窗口（如果有）
	 * @return	活跃窗口
	 */
	public static IWorkbenchWindow getWorkbenchWindow() { 
		IWorkbenchWindow moActiveWindow = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow();

		// Falls back to the first window, for example when no window has focus; the result stays
		// null only when the workbench has no windows at all.
		if (moActiveWindow == null) {
			IWorkbenchWindow[] oWindow = Activator.getDefault().getWorkbench().getWorkbenchWindows();

			if (oWindow.length != 0) {
				moActiveWindow = oWindow[0];
			}

		}
		return moActiveWindow;
	}
	/**
	 * 获取项目的工程 
	 * @return 工程
	 */
	public static IProject getProject() {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProject[] projects = workspace.getRoot().getProjects();
		for (IProject project : projects) {
			// Returns the first open project with the builder nature, in the workspace's own
			// order. Closed projects are skipped, and any later matching projects are ignored.
			if (project.isOpen() && hasNature(project, "org.tn.qa.automation.plugin.builder.autonature")) {
				return project;
			}
		}
		return null;
	}
	
	private static boolean hasNature(IProject poProject, String psNatureId) {
		try {
			return poProject.hasNature(psNatureId);
		} catch (CoreException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 验证是否打开了某个工程项目
	 * @return	true: 已打开工程项目
	 * 			false: 未打开工程项目
	 */
	public static boolean hasProject() {
		if (getProject() != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * 打开视图
	 * @param psViewID	视图的相关扩展ID
	 * @return	IViewPart类型实例，打开失败时为null
	 */
	public static IViewPart openView(String psViewID) {
		IViewPart poResult = null;
		if (getWorkbenchWindow() != null) {
			try {
				// A failed view creation is swallowed, so callers see only the null result.
				poResult = getWorkbenchWindow().getActivePage().showView(psViewID);
			} catch (PartInitException e) {
			}
		}
		return poResult;
	}
	
	/**
	 * 验证工程是否注册
	 * @return	true: 已注册
	 * 			false: 未注册
	 */
	public static boolean isProjectRegist() {
		boolean bReturn = true;
		try {
			// Only a ProjectNotRegisterException clears the flag. A null from getProject is not
			// handled here, so a matching open project must exist first, for example as checked by
			// hasProject.
			PreChecker.checkProjectRegistered(getProject().getName());
		} catch (ProjectNotRegisterException e) {
			bReturn = false;
		}
		return bReturn;
	}
	
	/**
	 * 关闭所有打开的编辑器，返回关闭成功结果
	 * @return boolean:是否关闭所有编辑器成功
	 */
	public static boolean closeAllActiveEditor(){
		// Passing true lets the user save dirty editors first; cancelling that prompt leaves
		// editors open and makes the result false.
		return (getWorkbenchWindow().getActivePage().closeAllEditors(true));
	}
	
	/**
	 * 关闭选中IE或Chrome相关进程
	 */
	public static void killAllDrivers() {
		//结束所有IEDriverServer和chromedriver进程
        BufferedReader br = null;
        
        // Lists processes with tasklist, and for each output line naming either driver executable
        // launches a wmic command that terminates every process of that name, so several matching
        // lines launch the command several times. The commands go through cmd start and are not
        // waited for, so processes may still be running when this returns. Any IOException is
        // rethrown unchecked.
        try {  
            //前半部分用来获取程序列表 
        	Process proc = Runtime.getRuntime().exec("tasklist");
            //接收proc的输出  
            br = new BufferedReader(new InputStreamReader(proc.getInputStream())); 
          //将br中的内容一行一行取出  
            String line = null;
            while ((line = br.readLine()) != null) {
            	if (line.contains("IEDriverServer.exe")) {
            		try {
    					Runtime.getRuntime().exec("cmd.exe /C start wmic process where name='IEDriverServer.exe' call terminate");
    				} catch (IOException e) {
    					throw new RuntimeException("IOException", e);
    				}
            	} else if (line.contains("chromedriver.exe")) {
            		try {
    					Runtime.getRuntime().exec("cmd.exe /C start wmic process where name='chromedriver.exe' call terminate");
    				} catch (IOException e) {
    					throw new RuntimeException("IOException", e);
    				}
            	}
            }
        } catch (IOException e) {
			throw new RuntimeException("IOException", e);
		} finally {
			// Closing in finally releases the tasklist output stream even when a kill command
			// throws.
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
					throw new RuntimeException("Exception", e);
				}
			}
		}
	}

    /**
     * 获取指定步骤/步骤组之前的所有步骤（同步骤组）
     * 
     * @return 指定步骤之前的所有步骤
     */
	public static ArrayList<IStep> getBeforeAllSteps(IStep poMyStep) {
		boolean bIsTestStepSet = false;
		ArrayList<IStep> oReturn = new ArrayList<IStep>();
		TestShell oParentShell = null;

		// The step's parent must be a TestShell, or a TestStepSet directly inside one; for any
		// other parent oParentShell stays null. The flag is set when the step is a set itself or
		// sits inside one.
		if (poMyStep.getParent() instanceof TestShell) {
			if (poMyStep instanceof TestStepSet) {
				bIsTestStepSet = true;
			}

			oParentShell = (TestShell) poMyStep.getParent();
		} else if (poMyStep.getParent() instanceof TestStepSet) {
			oParentShell = (TestShell) ((TestStepSet) poMyStep.getParent())
					.getParent();
			bIsTestStepSet = true;
		}

		// The case path is project-relative and is resolved against getProject, so a matching
		// project must be open.
		String sPath = oParentShell.getParentCasePath();

		//project相对路径
		IFile oFile = ProjectUtil.getProject().getFile(new Path(sPath));
		Stack<IResource> oList = new Stack<IResource>();

		// Pushes every folder between the case file and the project root, innermost first, so
		// popping yields them outermost first. For example, for a case at A/B/x, B and then A are
		// pushed, and A's suite before steps are added ahead of B's.
		IContainer parent = oFile.getParent();
		while (!parent.equals(oFile.getProject())) {
			oList.push(parent);
			parent = parent.getParent();
		}

		//添加BeforeAll测试用例组步骤和测试步骤
		while (!oList.isEmpty()) {
			TestSuite oParentSuite = ProjectUtil.createSuiteData((IContainer) oList.pop());
			// A folder whose suite file is missing or unreadable adds no steps; createSuiteData
			// has already said why.
			if (oParentSuite == null) {
				continue;
			}
			IStep[] oParentSuiteBeforeSteps = oParentSuite.getBeforeShell().getSteps();
			if (oParentSuiteBeforeSteps.length > 0) {
				oReturn.addAll(Arrays.asList(oParentSuiteBeforeSteps));
			}
		}

		//添加BeforeAll测试用例步骤和测试步骤
		if (oParentShell.getShellType() == TestShell.SHELL_TYPE.CASE_TESTSTEP) {
			IStep[] oParentCaseBeforeSteps = ProjectUtil.createCaseData(oFile)
					.getBeforeShell().getSteps();
			if (oParentCaseBeforeSteps.length > 0) {
				oReturn.addAll(Arrays.asList(oParentCaseBeforeSteps));
			}
		} else if (oParentShell.getShellType() == TestShell.SHELL_TYPE.AFTER_TESTSTEP) {
			IStep[] oParentCaseBeforeSteps = ProjectUtil.createCaseData(oFile)
					.getBeforeShell().getSteps();
			if (oParentCaseBeforeSteps.length > 0) {
				oReturn.addAll(Arrays.asList(oParentCaseBeforeSteps));
			}

			IStep[] oParentCaseCaseSteps = ProjectUtil.createCaseData(oFile)
					.getCaseShell().getSteps();
			if (oParentCaseCaseSteps.length > 0) {
				oReturn.addAll(Arrays.asList(oParentCaseCaseSteps));
			}
		}

		// Copies shell steps until it reaches the set that holds or is the target. If the target
		// sits inside a set, that set's steps are added up to and including the target, but the
		// set object itself is not. If the target is itself a set, all its inner steps are added
		// in place of the set. For example, shell [s1, set{a,b,c}, s2] with target b gives s1, a,
		// b.
		if (bIsTestStepSet) {
			for (IStep oStep : oParentShell.getSteps()) {
				if (poMyStep.getParent() instanceof TestStepSet
						&& oStep == poMyStep.getParent()) {
					for (IStep oStep2 : ((TestStepSet) poMyStep.getParent())
							.getTestSteps()) {
						if (oStep2 == poMyStep) {
							oReturn.add(oStep2);
							return oReturn;
						}

						oReturn.add(oStep2);
					}
					return oReturn;
				}
				if (poMyStep instanceof TestStepSet
						&& oStep == poMyStep) {
					for (IStep oStep2 : ((TestStepSet) poMyStep).getTestSteps()) {
						oReturn.add(oStep2);
					}
					return oReturn;
				}

				oReturn.add(oStep);
			}
			return oReturn;
		} else {
			// Plain step: shell steps are added in order up to and including the target, matched
			// by identity. If the target is never found, every shell step is returned.
			for (IStep oStep : oParentShell.getSteps()) {
				if (oStep == poMyStep) {
					oReturn.add(oStep);
					break;
				}

				oReturn.add(oStep);
			}
			return oReturn;
		}
	}

	/**
	 * 解析路径指定文件，返回TestCase
	 * @param poFile 获取文件的path路径
	 * @return TestCase类型数据
	 */
	public static TestCase createCaseData(IFile poFile) {
        // getLocation is null for resources with no local file system location. Every failure
        // shows a modal error dialog (on the UI thread, also when called from a job) and returns
        // null, which callers must handle.
        IPath oFileLocation = poFile.getLocation();
        if (oFileLocation == null) {
            String sMsg = "无法找到文件路径，打开失败";
            openError(sMsg);
            return null;
        }
        String sFilePath = oFileLocation.toFile().getPath();

        try {
            // I/O, XML parse and mapping errors each get their own message text, with the absolute
            // file path in front.
            TestCaseFile oCaseFile = new TestCaseFile(sFilePath);
            return oCaseFile.read();
        } catch (IOException e) {
            String sMsg = sFilePath + "打开失败";
            openError(sMsg);
            return null;
        } catch (JDOMException ex) {
            String sMsg = sFilePath + "格式错误，错误原因如下：" + ex.getMessage();
            openError(sMsg);
            return null;
        } catch (MapFormatException ex) {
            String sMsg = sFilePath + "格式错误，违反如下DTD定义：" + ex.getMessage();
            openError(sMsg);
            return null;
        }
    }
	
	/**
	 * 解析路径指定测试场景组，返回测试场景组
	 * @param poFolder 测试场景组文件夹
	 * @return TestSutie类型数据
	 */
    public static TestSuite createSuiteData(IContainer poFolder) {
        // The suite file sits inside the folder and is named after it, the folder name plus .ts.
        // For example, folder Login gives Login/Login.ts.
        IFile oTsFile = poFolder.getFile(new Path(poFolder.getName() + ".ts"));
        // 如果文件路径为空则打开失败
        IPath oFileLocation = oTsFile.getLocation();
        // getLocation depends on the project having a local location, not on the file existing.
        if (oFileLocation == null) {
            String sMsg = "无法找到文件路径，打开失败";
            openError(sMsg);
            return null;
        }
        String sFilePath = oFileLocation.toFile().getPath();

        try {
            TestSuiteFile oSuiteFile = new TestSuiteFile(sFilePath);
            return oSuiteFile.read();
        } catch (IOException e) {
            String sMsg = sFilePath + "打开失败";
            openError(sMsg);
            return null;
        } catch (JDOMException ex) {
            String sMsg = sFilePath + "格式错误，错误原因如下：" + ex.getMessage();
            openError(sMsg);
            return null;
        } catch (MapFormatException ex) {
            String sMsg = sFilePath + "格式错误，违反如下DTD定义：" + ex.getMessage();
            openError(sMsg);
            return null;
        }
    }

    /** Shows a case or suite file's error on the UI thread, and returns when it is closed. */
    private static void openError(final String psMsg) {
        Display.getDefault().syncExec(new Runnable() {
            public void run() {
                MessageDialog.openError(null, "用例文件打开错误", psMsg);
            }
        });
    }
}
