#!/usr/bin/env python3
"""Lays out an install folder as the plug-in expects it, from what `mvn package` left in target/:

  <install>/plugins/                 the platform's jars, the plug-in unpacked as org.tn.qa.automation.plugin_2.0.0/
  <install>/configuration/config.ini
  <install>/autodependency/lib/application/selenium-java-2.44.0.jar, <install>/autodependency/lib/keyword/
  <install>/jre/bin/javap.exe, <install>/help/AutomationHelp.html, <install>/autopack.bat
                                     the stand-ins in stubs/jre, stubs/help and stubs/

Usage: layout.py INSTALL_DIR [--test]   (--test adds the test fragment and JUnit)
Jars without a usable OSGi manifest are wrapped into bundles that hold them on their Bundle-ClassPath.
"""
import os, shutil, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
BUNDLE = "org.tn.qa.automation.plugin"
# wrapped jars whose symbolic name other bundles require
WRAP_NAMES = {"batik-css": "org.apache.batik.css", "commons-jxpath": "org.apache.commons.jxpath"}
STARTS = {"org.eclipse.equinox.common": "@2:start", "org.apache.felix.scr": "@2:start",
          "org.eclipse.equinox.event": "@2:start", "org.eclipse.core.runtime": "@start"}


def manifest(jar):
    with zipfile.ZipFile(jar) as z:
        try:
            text = z.read("META-INF/MANIFEST.MF").decode("utf-8", "replace")
        except KeyError:
            return {}
    heads, last = {}, None
    for line in text.replace("\r", "").split("\n"):
        if line.startswith(" ") and last:
            heads[last] += line[1:]
        elif ":" in line:
            last, value = line.split(":", 1)
            heads[last] = value.strip()
    return heads


def symbolic_name(jar):
    return manifest(jar).get("Bundle-SymbolicName", "").split(";")[0].strip()


def wrap(jar, out_dir):
    """A bundle holding JAR on its class path, exporting every package of it."""
    base = os.path.basename(jar)[:-4]
    artifact, version = base.rsplit("-", 1)
    name = WRAP_NAMES.get(artifact, "wrapped." + artifact)
    with zipfile.ZipFile(jar) as z:
        packages = sorted({os.path.dirname(n).replace("/", ".") for n in z.namelist()
                           if n.endswith(".class") and "/" in n and not n.startswith("META-INF")})
    osgi_version = ".".join((version.split(".") + ["0", "0"])[:3]).replace("-", "_")
    lines = ["Manifest-Version: 1.0", "Bundle-ManifestVersion: 2", "Bundle-SymbolicName: " + name,
             "Bundle-Version: " + osgi_version, "Bundle-ClassPath: " + base + ".jar",
             "DynamicImport-Package: *"]
    if packages:
        lines.append("Export-Package: " + packages[0] + ";version=" + osgi_version + ("," if len(packages) > 1 else ""))
        for i, p in enumerate(packages[1:], 1):
            lines.append(" " + p + ";version=" + osgi_version + ("," if i < len(packages) - 1 else ""))
    out = os.path.join(out_dir, name + "_" + osgi_version + ".jar")
    with zipfile.ZipFile(out, "w") as z:
        z.writestr("META-INF/MANIFEST.MF", "\n".join(lines) + "\n\n")
        z.write(jar, base + ".jar")
    return out


def main():
    install = os.path.abspath(sys.argv[1])
    test = "--test" in sys.argv
    plugins = os.path.join(install, "plugins")
    for sub in ("plugins", "configuration"):
        shutil.rmtree(os.path.join(install, sub), ignore_errors=True)
    for old in os.listdir(install) if os.path.isdir(install) else []:
        if old.endswith(".jar"):
            os.remove(os.path.join(install, old))
    os.makedirs(plugins)
    os.makedirs(os.path.join(install, "configuration"))
    os.makedirs(os.path.join(install, "autodependency", "lib", "keyword"), exist_ok=True)

    for sub in ("jre", "help"):
        shutil.copytree(os.path.join(ROOT, "stubs", sub), os.path.join(install, sub), dirs_exist_ok=True)
    shutil.copy(os.path.join(ROOT, "stubs", "autopack.bat"), install)

    jars = [os.path.join(TARGET, "platform", j) for j in sorted(os.listdir(os.path.join(TARGET, "platform")))]
    jars.append(os.path.join(TARGET, "subclipse.jar"))
    if test:
        jars += [os.path.join(TARGET, "test-platform", j) for j in sorted(os.listdir(os.path.join(TARGET, "test-platform")))]
    app_lib = os.path.join(install, "autodependency", "lib", "application")
    os.makedirs(app_lib, exist_ok=True)
    for j in os.listdir(os.path.join(TARGET, "application")):
        shutil.copy(os.path.join(TARGET, "application", j), app_lib)

    bundles, framework, seen = [], None, {}
    for jar in jars:
        name = symbolic_name(jar)
        if not name or name == "org.apache.commons.jxpath":
            jar = wrap(jar, plugins)
            name = symbolic_name(jar)
        else:
            jar = shutil.copy(jar, plugins)
        if name in seen:
            sys.exit("layout: bundle %s twice: %s and %s (build with mvn clean)" % (name, seen[name], jar))
        seen[name] = jar
        if name == "org.eclipse.osgi":
            # relative bundle paths are resolved from the framework's folder: the install folder
            framework = shutil.move(jar, install)
            continue
        bundles.append("reference:file:" + jar + STARTS.get(name, ""))

    folder = os.path.join(plugins, BUNDLE + "_2.0.0")
    with zipfile.ZipFile(os.path.join(TARGET, BUNDLE + "-2.0.0.jar")) as z:
        z.extractall(folder)
    # relative to the install folder, which the program runs from: the code builds icon paths from it
    bundles.append("reference:file:plugins/" + BUNDLE + "_2.0.0/")
    application = BUNDLE + ".application"
    if test:
        bundles.append("reference:file:" + shutil.copy(os.path.join(TARGET, BUNDLE + "-2.0.0-tests.jar"), plugins))
        application = BUNDLE + ".testapplication"

    with open(os.path.join(install, "configuration", "config.ini"), "w") as f:
        f.write("osgi.bundles=" + ",".join(bundles) + "\n")
        f.write("osgi.bundles.defaultStartLevel=4\n")
        f.write("osgi.framework=file:" + framework + "\n")
        f.write("eclipse.application=" + application + "\n")


if __name__ == "__main__":
    main()
