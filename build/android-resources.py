#!/usr/bin/env python3
"""Unpacks the AARs that Maven copied, puts their classes on the class path and links all
resources with Debian's aapt: dortanex.tech.dsp.R, one R class for each AAR and the resources
file (resources.ap_) that Robolectric reads.

Usage: android-resources.py <target dir>   (run from the project root by Maven)
"""
import os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
target = os.path.abspath(sys.argv[1])
classes = os.path.join(target, "classes")
gen = os.path.join(target, "generated-sources", "r")
res_out = os.path.join(target, "android")


def unpack(folder, to_classes):
    """Unpacks each <name>-<version>.aar of folder into folder/<name>; returns those folders."""
    out = []
    for aar in sorted(os.listdir(folder)):
        if not aar.endswith(".aar"):
            continue
        name = re.sub(r"-\d[\w.\-]*\.aar$", "", aar)
        into = os.path.join(folder, name)
        shutil.rmtree(into, ignore_errors=True)
        with zipfile.ZipFile(os.path.join(folder, aar)) as z:
            z.extractall(into)
        jar = os.path.join(into, "classes.jar")
        if to_classes and os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/")])
        out.append(into)
    return out


def fix_res(res):
    """Rewrites the three things in the AARs' res that Debian's aapt rejects."""
    for root, _, files in os.walk(res):
        in_values = os.path.basename(root).startswith("values")
        for f in files:
            if not f.endswith(".xml"):
                continue
            path = os.path.join(root, f)
            with open(path, encoding="utf-8") as h:
                text = h.read()
            new = text
            if in_values:
                new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
                new = re.sub(r'<attr\b[^>]*name="android:[^"]*"[^>]*>',
                             lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), new)
            else:
                declared = set(re.findall(r'"@\+id/([^"]+)"', new))
                seen = set()

                def plus(m):
                    # an id used before the file declares it is declared where it is first used
                    ident = m.group(2)
                    if m.group(1) == "+":
                        seen.add(ident)
                        return m.group(0)
                    if ident in declared and ident not in seen:
                        seen.add(ident)
                        return '"@+id/%s"' % ident
                    return m.group(0)
                new = re.sub(r'"@(\+?)id/([^"]+)"', plus, new)
            if new != text:
                with open(path, "w", encoding="utf-8") as h:
                    h.write(new)


def package_of(folder):
    with open(os.path.join(folder, "AndroidManifest.xml"), encoding="utf-8") as h:
        return re.search(r'package="([^"]+)"', h.read()).group(1)


def read_symbols(path):
    """R.txt lines 'int[] styleable X { ... }' / 'int type name value' -> {(type, name): (kind, value)}."""
    symbols = {}
    with open(path, encoding="utf-8") as h:
        for line in h:
            parts = line.split(None, 3)
            if len(parts) == 4:
                symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_r(package, names, values):
    lines = ["package %s;" % package, "", "public final class R {"]
    by_type = {}
    for (kind_type, name) in names:
        by_type.setdefault(kind_type, []).append(name)
    for t in sorted(by_type):
        lines.append("  public static final class %s {" % t)
        for name in sorted(by_type[t]):
            kind, value = values[(t, name)]
            lines.append("    public static %s %s = %s;" % (kind, name, value) if kind == "int[]"
                         else "    public static int %s = %s;" % (name, value))
        lines.append("  }")
    lines.append("}")
    folder = os.path.join(gen, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w", encoding="utf-8") as h:
        h.write("\n".join(lines) + "\n")


def main():
    os.makedirs(classes, exist_ok=True)
    libs = unpack(os.path.join(target, "aars"), True)
    if os.path.isdir(os.path.join(target, "test-aars")):
        unpack(os.path.join(target, "test-aars"), False)
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    os.makedirs(res_out, exist_ok=True)
    lib_res = [os.path.join(l, "res") for l in libs if os.path.isdir(os.path.join(l, "res"))]
    for res in lib_res:
        fix_res(res)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
               "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res"]
    for res in lib_res:
        command += ["-S", res]
    command += ["-I", FRAMEWORK, "-J", gen, "--output-text-symbols", res_out,
                "-F", os.path.join(res_out, "resources.ap_")]
    subprocess.run(command, check=True)
    values = read_symbols(os.path.join(res_out, "R.txt"))
    for lib in libs:
        txt = os.path.join(lib, "R.txt")
        if os.path.exists(txt) and os.path.getsize(txt) > 0:
            names = [k for k in read_symbols(txt) if k in values]
            write_r(package_of(lib), names, values)


main()
