#!/bin/sh
# Stand-in for the maker's update script, which Help > Automaiton Update runs as
# "autopack.bat <install folder> <drive>": brings the install folder, an SVN working copy, up to
# date from its repository. The drive is not needed here.
svn update -q "$1"
