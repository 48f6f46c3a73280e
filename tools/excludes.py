#!/usr/bin/env python3
"""Works out which main sources do not compile yet, the way the app module's excludes list needs it.

Compiles src/main/java (plus the aapt R sources) with javac, drops each file that has an error, and
repeats until the rest compiles. Needs `mvn -q install -DskipTests` to have run once (class path, R).
  python3 tools/excludes.py            prints the excluded files (a folder as dir/** when all of it is out)
  python3 tools/excludes.py --write    also rewrites the list in app/pom.xml (EXCLUDES-BEGIN/END)
  --tests   also works out the tests that do not compile against that (TEST-EXCLUDES-BEGIN/END)
  python3 tools/excludes.py --errors PATH...   prints the errors of the named files or folders
Stubs (stubs/src/main/java) are compiled with the app here; they have no excludes list and must compile.
"""
import os, re, subprocess, sys, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, "src/main/java")
STUBS = os.path.join(ROOT, "stubs/src/main/java")
GEN = tempfile.mkdtemp(prefix="aapt-r-")
CPFILE = os.path.join(ROOT, "app/target/compile-classpath.txt")


def classpath():
    """The app's compile class path, with the stubs compiled from source instead of their jar."""
    if not os.path.exists(CPFILE):
        subprocess.run(["mvn", "-q", "-o", "dependency:build-classpath", "-Dmdep.outputFile=" + CPFILE,
                        "-Dmdep.includeScope=compile"], cwd=os.path.join(ROOT, "app"), check=True,
                       stdout=subprocess.DEVNULL)
    subprocess.run(["bash", os.path.join(ROOT, "app/aapt.sh"), ROOT, GEN + "/target"], check=True,
                   stdout=subprocess.DEVNULL)
    global GEN_SRC
    GEN_SRC = GEN + "/target/generated-sources/aapt"
    cp = open(CPFILE).read().strip().split(":")
    return ":".join(p for p in cp if "/cn/lanmeto/stubs/" not in p)


def java_files(top):
    out = []
    for d, _, fs in os.walk(top):
        out += [os.path.join(d, f) for f in fs if f.endswith(".java")]
    return sorted(out)


def compile_errors(files, cp):
    with tempfile.TemporaryDirectory() as tmp:
        argf = os.path.join(tmp, "files")
        open(argf, "w").write("\n".join(files))
        r = subprocess.run(["javac", "-d", os.path.join(tmp, "out"), "-cp", cp, "-sourcepath", "",
                            "-proc:none", "-nowarn", "-encoding", "UTF-8", "-Xmaxerrs", "100000",
                            "-implicit:none", "--release", "17", "@" + argf],
                           capture_output=True, text=True)
    errs = {}
    cur = None
    for line in r.stderr.splitlines():
        m = re.match(r"^(/.*\.java):(\d+): error: (.*)", line)
        if m:
            cur = m.group(1)
            errs.setdefault(cur, []).append(m.group(2) + ": " + m.group(3))
        elif cur and line.startswith("  symbol:"):
            errs[cur][-1] += " [" + line.strip() + "]"
    return errs


def fixpoint():
    cp = classpath()
    included = java_files(SRC) + java_files(STUBS) + java_files(GEN_SRC)
    dropped = {}
    while True:
        errs = compile_errors(included, cp)
        if not errs:
            return dropped
        bad = [f for f in errs if f in included and not f.startswith(GEN_SRC)]
        if not bad:
            sys.exit("errors in generated sources: %s" % list(errs)[:5])
        for f in bad:
            dropped[f] = errs[f]
        included = [f for f in included if f not in errs]


def test_fixpoint(main_dropped):
    """Test sources that do not compile against what compiles of the main sources."""
    cp = classpath()
    tcp_file = os.path.join(ROOT, "app/target/test-classpath.txt")
    if not os.path.exists(tcp_file):
        subprocess.run(["mvn", "-q", "-o", "dependency:build-classpath", "-Dmdep.outputFile=" + tcp_file,
                        "-Dmdep.includeScope=test"], cwd=os.path.join(ROOT, "app"), check=True,
                       stdout=subprocess.DEVNULL)
    tcp = [p for p in open(tcp_file).read().strip().split(":") if "/cn/lanmeto/stubs/" not in p]
    main = [f for f in java_files(SRC) + java_files(STUBS) + java_files(GEN_SRC) if f not in main_dropped]
    out = tempfile.mkdtemp(prefix="main-classes-")
    argf = os.path.join(out, "files")
    open(argf, "w").write("\n".join(main))
    subprocess.run(["javac", "-d", out, "-cp", cp, "-sourcepath", "", "-proc:none", "-nowarn",
                    "-encoding", "UTF-8", "-implicit:none", "--release", "17", "@" + argf],
                   capture_output=True, check=True)
    tests = java_files(os.path.join(ROOT, "src/test/java"))
    dropped = {}
    while True:
        errs = compile_errors(tests, out + ":" + ":".join(tcp))
        if not errs:
            return dropped
        dropped.update(errs)
        tests = [f for f in tests if f not in errs]


def collapse(paths):
    rel = sorted(os.path.relpath(p, SRC) for p in paths if p.startswith(SRC + "/"))
    allfiles = set(os.path.relpath(p, SRC) for p in java_files(SRC))
    out_set = set(rel)
    dirs = sorted({os.path.dirname(p) for p in rel})
    full = set()
    for d in dirs:
        while d:
            if all(f in out_set for f in allfiles if f.startswith(d + "/")):
                full.add(d)
            d = os.path.dirname(d)
    tops = sorted(d for d in full if not any(d.startswith(o + "/") for o in full))
    res = [d + "/**" for d in tops]
    res += [p for p in rel if not any(p.startswith(d + "/") for d in tops)]
    return sorted(res)


def main():
    if len(sys.argv) > 2 and sys.argv[1] == "--errors":
        want = [os.path.abspath(p) for p in sys.argv[2:]]
        dropped = fixpoint()
        for f, e in sorted(dropped.items()):
            if any(f == w or f.startswith(w.rstrip("/") + "/") for w in want):
                print(os.path.relpath(f, ROOT))
                for x in e[:40]:
                    print("   ", x)
        return
    dropped = fixpoint()
    for f in sorted(dropped):
        if f.startswith(STUBS + "/"):
            print("stub that does not compile: " + os.path.relpath(f, ROOT), file=sys.stderr)
            if "--drop-stubs" in sys.argv:
                os.remove(f)
    lines = collapse(dropped)
    print("\n".join(lines))
    print("%d files out" % len(dropped), file=sys.stderr)
    if "--tests" in sys.argv:
        tdrop = test_fixpoint(dropped)
        trel = sorted(os.path.relpath(f, os.path.join(ROOT, "src/test/java")) for f in tdrop)
        print("tests that do not compile:\n  " + "\n  ".join(trel), file=sys.stderr)
        if "--write" in sys.argv:
            pom = os.path.join(ROOT, "app/pom.xml")
            s = open(pom).read()
            body = "".join("            <testExclude>%s</testExclude>\n" % l for l in trel)
            s = re.sub(r"(<!-- TEST-EXCLUDES-BEGIN[^\n]*\n)(.*?)(\s*<!-- TEST-EXCLUDES-END)",
                       lambda m: m.group(1) + body.rstrip("\n") + m.group(3), s, flags=re.S)
            open(pom, "w").write(s)
    if "--write" in sys.argv:
        pom = os.path.join(ROOT, "app/pom.xml")
        s = open(pom).read()
        body = "".join("            <exclude>%s</exclude>\n" % l for l in lines)
        s = re.sub(r"(<!-- EXCLUDES-BEGIN[^\n]*\n)(.*?)(\s*<!-- EXCLUDES-END)",
                   lambda m: m.group(1) + body.rstrip("\n") + m.group(3), s, flags=re.S)
        open(pom, "w").write(s)


if __name__ == "__main__":
    main()
