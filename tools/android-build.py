#!/usr/bin/env python3
"""The Android part of the Maven build (run by exec-maven-plugin at generate-sources).

usage: android-build.py <project dir> <target dir> [<not-built list>]

1. Sources: mirrors src/main/java and stubs/ into target/build-src (symlinks), leaving out
   the first-commit files listed in build/not-built.txt, so javac and kotlinc build the same set.
2. AARs (copied by maven-dependency-plugin into target/aars/{main,test}): unpacks each one,
   puts its classes.jar and libs/*.jar onto the class path (target/classes, target/test-classes).
3. Resources: compiles the libraries' and the app's res/ with Debian's aapt2, links them against
   /usr/share/android-framework-res/framework-res.apk (API 29) plus a small package holding the
   newer framework attributes and colours the libraries use (ids from android-all's android.R),
   writes R for the app and every library package, and the .ap_ that Robolectric loads
   (com/android/tools/test_config.properties).
"""
import os, re, shutil, subprocess, sys, zipfile, hashlib

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def run(cmd, **kw):
    r = subprocess.run(cmd, capture_output=True, text=True, **kw)
    if r.returncode:
        sys.stderr.write(' '.join(cmd[:6]) + ' ...\n' + r.stdout[-20000:] + r.stderr[-20000:])
        sys.exit(r.returncode)
    return r.stdout


def mirror_sources(base, target, lst):
    out = os.path.join(target, 'build-src')
    skip = set()
    if os.path.exists(lst):
        for line in open(lst, encoding='utf-8'):
            line = line.split('#', 1)[0].strip()
            if line:
                skip.add(line)
    if os.path.isdir(out):
        shutil.rmtree(out)
    n = 0
    for root in ('src/main/java', 'stubs/java'):
        top = os.path.join(base, root)
        for d, _, files in os.walk(top):
            for f in files:
                if not (f.endswith('.java') or f.endswith('.kt')):
                    continue
                rel = os.path.relpath(os.path.join(d, f), top)
                if root == 'src/main/java' and rel in skip:
                    continue
                dst = os.path.join(out, rel)
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                os.symlink(os.path.join(d, f), dst)
                n += 1
    print('android-build: %d source files to build, %d first-commit files not built yet' % (n, len(skip)))


def unpack_aars(target):
    libs = []
    for scope, classes in (('main', 'classes'), ('test', 'test-classes')):
        src = os.path.join(target, 'aars', scope)
        if not os.path.isdir(src):
            continue
        for aar in sorted(os.listdir(src)):
            if not aar.endswith('.aar'):
                continue
            name = aar[:-4]
            dst = os.path.join(target, 'aar-x', name)
            stamp = os.path.join(dst, '.stamp')
            if not os.path.exists(stamp):
                shutil.rmtree(dst, ignore_errors=True)
                with zipfile.ZipFile(os.path.join(src, aar)) as z:
                    z.extractall(dst)
                out = os.path.join(target, classes)
                os.makedirs(out, exist_ok=True)
                jars = [os.path.join(dst, 'classes.jar')]
                libdir = os.path.join(dst, 'libs')
                if os.path.isdir(libdir):
                    jars += [os.path.join(libdir, j) for j in os.listdir(libdir) if j.endswith('.jar')]
                for j in jars:
                    if os.path.exists(j):
                        with zipfile.ZipFile(j) as z:
                            for e in z.namelist():
                                if e.startswith('META-INF/') and not e.startswith('META-INF/services'):
                                    continue
                                z.extract(e, out)
                open(stamp, 'w').close()
            if scope == 'main':
                libs.append(dst)
    return libs


def manifest_package(path):
    m = re.search(r'package="([^"]+)"', open(path, encoding='utf-8').read())
    return m.group(1) if m else None


MACRO = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)


def prepare_lib_res(lib, work):
    """Copy a library's res/ and expand <macro> (unknown to this aapt2)."""
    res = os.path.join(lib, 'res')
    out = os.path.join(work, os.path.basename(lib))
    shutil.rmtree(out, ignore_errors=True)
    shutil.copytree(res, out)
    macros, files = {}, []
    for d, _, fs in os.walk(out):
        for f in fs:
            if f.endswith('.xml'):
                p = os.path.join(d, f)
                t = open(p, encoding='utf-8').read()
                for k, v in MACRO.findall(t):
                    macros[k] = v.strip()
                files.append(p)
    for p in files:
        t = open(p, encoding='utf-8').read()
        if macros or '<macro' in t:
            t2 = MACRO.sub('', t)
            for _ in range(5):
                t3 = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), t2)
                if t3 == t2:
                    break
                t2 = t3
            if t2 != t:
                open(p, 'w', encoding='utf-8').write(t2)
    return out


ATTR_DEF = re.compile(r'<attr\s+name="([A-Za-z0-9_:]+)"([^>]*?)(/>|>(.*?)</attr>)', re.S)


def drop_defined_attrs(res, defined):
    """Attributes already defined by an earlier library become plain references here."""
    for d, _, fs in os.walk(res):
        if not os.path.basename(d).startswith('values'):
            continue
        for f in fs:
            p = os.path.join(d, f)
            t = open(p, encoding='utf-8').read()

            def fix(m):
                name, rest, inner = m.group(1), m.group(2), m.group(4)
                is_def = 'format=' in rest or (inner is not None and ('<enum' in inner or '<flag' in inner))
                if not is_def or name.startswith('android:'):
                    return m.group(0)
                if name in defined:
                    return '<attr name="%s"/>' % name
                defined.add(name)
                return m.group(0)
            t2 = ATTR_DEF.sub(fix, t)
            if t2 != t:
                open(p, 'w', encoding='utf-8').write(t2)


def framework_names():
    out = run(['aapt2', 'dump', 'resources', FRAMEWORK])
    names = set()
    typ = None
    for line in out.splitlines():
        m = re.match(r'\s*type (\S+)', line)
        if m:
            typ = m.group(1)
            continue
        m = re.match(r'\s*resource 0x[0-9a-f]+ (\S+)', line)
        if m and typ:
            n = m.group(1)
            names.add(n if '/' in n else typ + '/' + n)
    return names


def android_all_ids(target, wanted):
    """Ids of framework resources from android-all's android.R (by javap on the jar)."""
    jar = None
    for d, _, fs in os.walk(os.path.expanduser('~/.m2/repository/org/robolectric/android-all')):
        for f in fs:
            if f == 'android-all-15-robolectric-14663667-2.jar':
                jar = os.path.join(d, f)
    ids = {}
    for typ in sorted({w.split('/')[0] for w in wanted}):
        out = run(['javap', '-constants', '-cp', jar, 'android.R$' + typ])
        for m in re.finditer(r'public static final int (\w+) = (-?\d+);', out):
            ids[typ + '/' + m.group(1)] = int(m.group(2)) & 0xffffffff
    return ids


def extra_framework(target, libs_res):
    """A tiny 'android' package with the attributes/colours newer than API 29 that libraries use."""
    known = framework_names()
    wanted = set()
    pat = re.compile(r'[?@]android:(attr|color|dimen|style|string|drawable)/([A-Za-z0-9_.]+)')
    pat2 = re.compile(r'name="android:([A-Za-z0-9_]+)"')
    for r in libs_res:
        for d, _, fs in os.walk(r):
            for f in fs:
                if f.endswith('.xml'):
                    t = open(os.path.join(d, f), encoding='utf-8').read()
                    for typ, n in pat.findall(t):
                        wanted.add(typ + '/' + n)
                    for n in pat2.findall(t):
                        wanted.add('attr/' + n)
    missing = sorted(w for w in wanted if w not in known)
    ids = android_all_ids(target, missing)
    work = os.path.join(target, 'res-android-extra')
    shutil.rmtree(work, ignore_errors=True)
    os.makedirs(os.path.join(work, 'res', 'values'))
    lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
    for w in missing:
        if w not in ids:
            continue
        typ, n = w.split('/')
        if typ == 'attr':
            lines.append('  <attr name="%s" format="reference|color|dimension|boolean|integer|float|string|enum|flags|fraction"/>' % n)
        elif typ == 'color':
            lines.append('  <color name="%s">#ff000000</color>' % n)
        elif typ == 'dimen':
            lines.append('  <dimen name="%s">0dp</dimen>' % n)
        elif typ == 'style':
            lines.append('  <style name="%s"/>' % n)
        elif typ == 'string':
            lines.append('  <string name="%s"></string>' % n)
        else:
            continue
        lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (typ, n, ids[w]))
    lines.append('</resources>')
    open(os.path.join(work, 'res', 'values', 'values.xml'), 'w').write('\n'.join(lines) + '\n')
    open(os.path.join(work, 'AndroidManifest.xml'), 'w').write(
        '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    run(['aapt2', 'compile', '--dir', os.path.join(work, 'res'), '-o', os.path.join(work, 'res.zip')])
    apk = os.path.join(work, 'android-extra.apk')
    run(['aapt2', 'link', '-x', '-o', apk, '--manifest', os.path.join(work, 'AndroidManifest.xml'),
         os.path.join(work, 'res.zip')])
    return apk


def resources(base, target, libs):
    manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')
    app_res = os.path.join(base, 'src', 'main', 'res')
    rdir = os.path.join(target, 'generated-sources', 'r')
    apk = os.path.join(target, 'app.ap_')
    # skip when nothing changed
    h = hashlib.sha1()
    for top in [app_res, manifest, __file__, os.path.join(base, 'src', 'main', 'assets')] + libs:
        if not os.path.exists(top):
            continue
        if os.path.isfile(top):
            h.update(open(top, 'rb').read())
            continue
        for d, _, fs in sorted(os.walk(top)):
            for f in sorted(fs):
                p = os.path.join(d, f)
                h.update(p.encode())
                h.update(open(p, 'rb').read() if '/res' in p or p.endswith('.xml') else str(os.path.getmtime(p)).encode())
    stamp = os.path.join(target, 'res.stamp')
    digest = h.hexdigest()
    if os.path.exists(stamp) and open(stamp).read() == digest and os.path.exists(apk):
        write_test_config(target, apk, manifest)
        return
    work = os.path.join(target, 'res-work')
    os.makedirs(work, exist_ok=True)
    flat = os.path.join(target, 'res-flat')
    shutil.rmtree(flat, ignore_errors=True)
    os.makedirs(flat)
    packages, lib_res, zips = [], [], []
    # the old support libraries (for the Facebook SDK) define attributes that AndroidX defines
    # again with other formats: they come last and keep AndroidX's definitions
    libs = sorted(libs, key=lambda l: re.search(r'-25\.\d\.\d$', l) is not None)
    defined = set()
    for lib in libs:
        if not os.path.isdir(os.path.join(lib, 'res')):
            continue
        pkg = manifest_package(os.path.join(lib, 'AndroidManifest.xml'))
        r = prepare_lib_res(lib, work)
        drop_defined_attrs(r, defined)
        lib_res.append(r)
        z = os.path.join(flat, os.path.basename(lib) + '.zip')
        run(['aapt2', 'compile', '--dir', r, '-o', z])
        zips.append(z)
        if pkg and pkg not in packages:
            packages.append(pkg)
    for pkg in ('comb.android',):
        if pkg not in packages:
            packages.append(pkg)
    extra = extra_framework(target, lib_res)
    app_zip = os.path.join(flat, 'app.zip')
    if os.path.isdir(app_res):
        run(['aapt2', 'compile', '--dir', app_res, '-o', app_zip])
    shutil.rmtree(rdir, ignore_errors=True)
    os.makedirs(rdir)
    cmd = ['aapt2', 'link', '-o', apk, '-I', FRAMEWORK, '-I', extra, '--manifest', manifest,
           '--java', rdir, '--auto-add-overlay', '--no-version-vectors', '--no-version-transitions',
           '--extra-packages', ':'.join(packages)]
    # the old support libraries' zips go first: AndroidX's layouts of the same names must win
    for z in sorted(zips, key=lambda z: re.search(r'-25\.\d\.\d\.zip$', z) is None):
        cmd += ['-R', z]
    if os.path.exists(app_zip):
        cmd += ['-R', app_zip]
    assets = os.path.join(base, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    run(cmd)
    open(stamp, 'w').write(digest)
    write_test_config(target, apk, manifest)
    print('android-build: linked resources for %d library packages' % len(packages))


def write_test_config(target, apk, manifest):
    d = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\n' % apk)
        f.write('android_merged_manifest=%s\n' % manifest)


def main():
    base, target = sys.argv[1], sys.argv[2]
    lst = sys.argv[3] if len(sys.argv) > 3 else os.path.join(base, 'build', 'not-built.txt')
    mirror_sources(base, target, lst)
    libs = unpack_aars(target)
    resources(base, target, libs)


if __name__ == '__main__':
    main()
