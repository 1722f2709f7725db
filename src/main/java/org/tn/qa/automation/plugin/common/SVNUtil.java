/*
 * Uses SVNKit to read working-copy info for a local file and to collect the repository paths
 * changed within a date window. The constructor registers the http/https, svn and file repository
 * factories, which later repository and client calls rely on. getFileHistory chains svnInfo, which
 * first checks isWorkingCopy, to getHistoryPathByDate. It passes the file's repository URL, uses
 * its last commit date as the start of the window and the current time as the end. Failures are
 * printed to the console and reported as a null set, not thrown.
 */
package org.tn.qa.automation.plugin.common;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNLogEntry;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.auth.ISVNAuthenticationManager;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.svn.SVNRepositoryFactoryImpl;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNInfo;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.tmatesoft.svn.core.wc.SVNWCClient;
import org.tmatesoft.svn.core.wc.SVNWCUtil;

public class SVNUtil {
	private SVNClientManager ourClientManager;

	/**
	 * These credentials go to the default authentication manager of every repository opened by
	 * getHistoryPathByDate.
	 */
	private String SVN_USERNAME = "<SVN_USERNAME>";
	private String SVN_PASSWD = "<SVN_PASSWORD>";
	public SVNUtil() {
		// 初始化库
		setupLibrary();
	}

	/**
	 * 初始化svn库
	 */
	private void setupLibrary() {
		// For using over http:// and https://
		DAVRepositoryFactory.setup();
		// For using over svn:// and svn+xxx://
		SVNRepositoryFactoryImpl.setup();
		// For using over file:///
		FSRepositoryFactory.setup();
	}

	/***
	 * 判断本地是否为工作空间目录<br>
	 * 
	 * @param path
	 *            本地目录
	 * @return true:是工作空间目录<br>
	 *         false:不是工作空间目录
	 */
	public boolean isWorkingCopy(File path) {
		if (!path.exists()) {
			System.out.println("'" + path + "' not exist!");
			return false;
		} else {
			try {
				// A non-null root means the path lies inside a working copy.
				if (SVNWCUtil.getWorkingCopyRoot(path, false) != null) {
					return true;
				} else {
					return false;
				}
			} catch (SVNException e) {
				System.out.println(e.getErrorMessage());
				return true;
			}
		}
	}

	/**
	 * 得到文件的svninfo,来获得文件的repository地址与当前版本
	 * 
	 * @param file
	 * @return
	 * @throws SVNException
	 */
	private SVNInfo svnInfo(File file) throws SVNException {
		// 通过client manager得到client
		ourClientManager = SVNClientManager.newInstance();
		SVNWCClient svnWCClient = ourClientManager.getWCClient();

		svnWCClient.setIgnoreExternals(false);

		// 文件必须存在，并且是这个repository的树里的一部分
		if (!isWorkingCopy(file)) {
			return null;
		}

		// SVNRevision.WORKING reads the local working-copy state of the file.
		return svnWCClient.doInfo(file, SVNRevision.WORKING);

	}

	/**
	 * 得到指定文件的更新记录,每次修改文件的时候，需要先判断此文件是否存在，存在就把相应的地址返回
	 * 
	 * @param file
	 * @return
	 */
	public Set<String> getFileHistory(File file) {
		try {
			// 得到指定文件的版本信息
			SVNInfo info = svnInfo(file);
			if (info == null) {
				return null;
			}

			// The window start, the file's last commit date, is exclusive, so the commit that
			// produced the file's revision is itself skipped. For example, commits at 10:00 (the
			// file's) and 11:00 yield only the 11:00 paths.
			return getHistoryPathByDate(
					String.valueOf(info.getURL()), info.getCommittedDate(),
					new Date());

		} catch (SVNException e) {
			e.printStackTrace();
		}
		return null;

	}

    /**
     * 获得从某个时间段公司svn的更改的文件
     * @param svnPath 公司svn项目路径
     * @param from 开始时间
     * @param to 结束时间
     * @return 更改的文件；无法连接或读取仓库时返回null
     */
    public Set<String> getHistoryPathByDate(String svnPath, Date from, Date to) {
        SVNRepository repository = null;
        try {
            // svnPath must be a URL-encoded repository URL. From getFileHistory it is the file's
            // own URL, so the log with an empty relative path covers only that location.
            repository = SVNRepositoryFactory.create(SVNURL.parseURIEncoded(svnPath));

        } catch (SVNException svne) {
            System.err
                    .println("error while creating an SVNRepository for the location '" + svnPath + "': " + svne.getMessage());
            return null;
        }
        ISVNAuthenticationManager authManager = SVNWCUtil.createDefaultAuthenticationManager(SVN_USERNAME, SVN_PASSWD);
        repository.setAuthenticationManager(authManager);
        long endRevision = -1;
        try {
            endRevision = repository.getLatestRevision();

        } catch (SVNException svne) {
            System.err.println("error while fetching the latest repository revision: " + svne.getMessage());
            return null;
        }

        Collection<SVNLogEntry> logEntries = null;
        try {
            // Fetches every revision from 0 to the latest and filters by date afterwards in
            // memory. Changed paths are requested, and copy history is not followed.
            logEntries = repository.log(new String[] {
                    ""}, null, 0, endRevision, true, true);
        } catch (SVNException svne) {
            System.out.println("error while collecting log information for '" + svnPath + "': " + svne.getMessage());
            return null;
        }
        Set<String> changedPathsSet = new HashSet<String>();
        for (Iterator<SVNLogEntry> entries = logEntries.iterator(); entries.hasNext();) {
            SVNLogEntry logEntry = entries.next();

            // Both bounds are exclusive, and either may be null to leave that side open. For
            // example, with from at 10:00, an entry at exactly 10:00 is skipped.
            if ((from != null && logEntry.getDate().compareTo(from) <= 0)
                    || (to != null && logEntry.getDate().compareTo(to) >= 0)) {
                continue;
            }

            // Changed-path keys are repository paths; the set keeps a path changed in several
            // revisions only once.
            if (logEntry.getChangedPaths().size() > 0) {
                Set<String> changedSets = logEntry.getChangedPaths().keySet();
                changedPathsSet.addAll(changedSets);
            }
        }

        return changedPathsSet;
    }

	public static void main(String[] args) throws SVNException {
		String test = "D:\\workfile\\自动化工具\\TAP-test\\TAP\\";
		System.out.println(test);
		test = test.replaceAll("\\\\", " ");
		System.out.println(test);
	}
}
