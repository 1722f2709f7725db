/*
 * Checks a proposed new name for ConfigRenameDialog: null accepts it, and any non-null string
 * marks it invalid and is shown as the error. It rejects blank names, a leading or trailing dot,
 * and characters not allowed in file names. For .map and .properties resources it then looks on
 * disk for a sibling with the same name.
 */
package org.tn.qa.automation.plugin.dialogs;

import java.io.File;
import java.io.FileFilter;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.IInputValidator;
import org.tn.qa.automation.execute.ProjectRunner;

class ConfigRenameDialogRenameValidator implements IInputValidator {
	private String extensionName;
	private IResource selectRes;
	
	public ConfigRenameDialogRenameValidator(String extensionName, IResource selectRes) {
		this.extensionName = extensionName;
		this.selectRes = selectRes;
	}
	
	public String isValid(String newText) {
		String sName = newText.trim(); 
		// An empty but non-null result keeps OK disabled without showing any message.
		if (sName.length() == 0) {
			return "";//要求文件名不能为空
		}
		if (sName.startsWith(".") || sName.endsWith(".")){
			return "不能以“.”开始或结尾";
		}
		String[] unSupportString={"*","|",":","\"","<",">","?","/","\\"};
		for(String sChar:unSupportString){
			if(sName.contains(sChar)){
				return "文件名不能包含下列任何字符：* | : \" > < ? / \\";
			}
		}
		if(extensionName.equals(".map")){
			String path = selectRes.getFullPath().toString();
			if(path.endsWith(".map")) {
				// The folder is the part of the path between /maps and the last slash.
				// "/p/maps/web/a.map" gives "/web", and "/p/maps/a.map" gives an empty part,
				// meaning the maps folder itself.
				File confdir  = new File(ProjectRunner.getProjectPath()+"maps/"+path.substring(path.indexOf("/maps/")+5, path.lastIndexOf("/")));
				for (File file : confdir.listFiles(new FileFilter() {
					@Override
					public boolean accept(File file) {
						if(file.getName().endsWith(".map")) return true;
						return false;
					}
				})) {
					// Keeping the unchanged name is allowed; otherwise an existing .map file with
					// the new name blocks the rename.
					if(!(selectRes.getName().replace(".map", "").equals(sName))) {
						if(file.getName().endsWith(".map")
								&& file.getName().equals(sName+".map")){
							return "文件已存在！";
						}
					}
				}
			}else {
				// A folder is compared against the sibling directories in its parent folder
				// instead.
				File confdir  = new File(ProjectRunner.getProjectPath()+"maps/"+path.substring(path.indexOf("/maps/")+5, path.lastIndexOf("/")));
				for (File file : confdir.listFiles(new FileFilter() {
					@Override
					public boolean accept(File file) {
						if(file.isDirectory()) return true;
						return false;
					}
				})) {
					if(!(selectRes.getName().equals(sName))) {
						if(file.isDirectory()
								&& file.getName().equals(sName)){
							return "文件已存在！";
						}
					}
				}
			}
		}
		if(extensionName.equals(".properties")) {
			File confdir  = new File(ProjectRunner.getProjectPath()+"config/");
			for (File file : confdir.listFiles(new FileFilter() {
				@Override
				public boolean accept(File file) {
					if(file.getName().endsWith(".properties")) return true;
					return false;
				}
			})) {
				if(!(selectRes.getName().replace(".properties", "").equals(sName))) {
					if(file.getName().endsWith(".properties")
							&& file.getName().equals(sName+".properties")){
						return "文件已存在！";
					}
				}
			}
		}
		return null;
	}
}
