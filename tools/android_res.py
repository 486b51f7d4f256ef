#!/usr/bin/env python3
"""Android resource step for a plain Maven build (exec-maven-plugin, phase generate-sources).
in : target/aars/main/*.aar, target/aars/test/*.aar  (maven-dependency-plugin copy-dependencies; its unpack
     goals fail on AARs with "No such archiver: 'aar'")
out: AAR classes.jar + libs/*.jar  -> target/classes (test AARs -> target/test-classes)
     R.java for the app and for every AAR package with a non-empty R.txt -> target/generated-sources/aapt
     target/resources.apk (aapt package -F) and target/test-classes/com/android/tools/test_config.properties
The AARs' res/ is rewritten for Debian's aapt 1 (Android 10, links against API 29):
  folders qualified -v30 and up are dropped; <id name=../> -> <item type="id" ../>; <macro> (aapt2) inlined;
  format= dropped from <attr name="android:..."> in declare-styleable; android:lStar (API 31) dropped.
The app manifest goes to aapt without android:enableOnBackInvokedCallback (API 33); Android reads it from the
source manifest, Robolectric's package parser reads it from neither (tests opt in through ShadowApplication).
usage: android_res.py BASEDIR [FRAMEWORK_RES_APK] [MAX_API]"""
import os, re, shutil, subprocess, sys, zipfile, glob

B = os.path.abspath(sys.argv[1])
FW = sys.argv[2] if len(sys.argv) > 2 else '/usr/share/android-framework-res/framework-res.apk'
MAXV = int(sys.argv[3]) if len(sys.argv) > 3 else 29
R_PKG = 'cn.dalvovel.xbundleapp'  # the code's R; the manifest's package is the application id
T = os.path.join(B, 'target'); GEN = os.path.join(T, 'generated-sources', 'aapt')
if not shutil.which('aapt') or not os.path.exists(FW):
    sys.exit('aapt or ' + FW + ' missing: apt-get install -y aapt android-framework-res')
for d in (GEN, os.path.join(T, 'aar-res'), os.path.join(T, 'aar')):
    shutil.rmtree(d, ignore_errors=True)

def extract_jar(jar_bytes_or_path, dest):
    with zipfile.ZipFile(jar_bytes_or_path) as z:
        for n in z.namelist():
            if n.endswith('/') or n in ('META-INF/MANIFEST.MF', 'module-info.class') or re.match(r'META-INF/.*\.(SF|RSA|DSA)$', n):
                continue
            p = os.path.join(dest, n); os.makedirs(os.path.dirname(p), exist_ok=True)
            with open(p, 'wb') as f: f.write(z.read(n))

manifest_pkg = lambda text: (re.search(r'package="([^"]+)"', text) or [None, None])[1]
pkgs, resdirs = [], []
for kind, dest in (('main', os.path.join(T, 'classes')), ('test', os.path.join(T, 'test-classes'))):
    os.makedirs(dest, exist_ok=True)
    for aar in sorted(glob.glob(os.path.join(T, 'aars', kind, '*.aar'))):
        name = os.path.basename(aar)[:-4]; out = os.path.join(T, 'aar', kind, name)
        with zipfile.ZipFile(aar) as z: z.extractall(out)
        for j in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
            if os.path.exists(j): extract_jar(j, dest)
        if kind != 'main': continue
        pkg = manifest_pkg(open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read())
        rtxt = os.path.join(out, 'R.txt')
        if pkg and os.path.exists(rtxt) and os.path.getsize(rtxt) > 0: pkgs.append(pkg)
        res = os.path.join(out, 'res')
        if os.path.isdir(res) and os.listdir(res):
            r2 = os.path.join(T, 'aar-res', name); shutil.copytree(res, r2)
            for q in os.listdir(r2):
                m = re.search(r'-v(\d+)$', q)
                if m and int(m.group(1)) > MAXV: shutil.rmtree(os.path.join(r2, q))
            resdirs.append(r2)

# --- rewrite aapt2-only syntax for aapt 1 ---
xmls = [p for r in resdirs for p in glob.glob(os.path.join(r, '**', '*.xml'), recursive=True)]
macros = {}
for p in xmls:
    if os.path.basename(os.path.dirname(p)).startswith('values'):
        s = open(p, encoding='utf-8').read()
        for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', s, re.S): macros[m.group(1)] = m.group(2).strip()
def resolve(v, depth=0):
    m = re.fullmatch(r'@macro/(\w+)', v)
    return resolve(macros[m.group(1)], depth + 1) if m and depth < 20 else v
macros = {k: resolve(v) for k, v in macros.items()}
def fix_attr_tag(m):
    tag = m.group(0)
    return re.sub(r'\s+format="[^"]*"', '', tag) if 'name="android:' in tag else tag
for p in xmls:
    s = open(p, encoding='utf-8').read(); o = s
    s = re.sub(r'@macro/(\w+)', lambda m: macros.get(m.group(1), m.group(0)), s)
    s = re.sub(r'\s*android:lStar="[^"]*"', '', s)
    if os.path.basename(os.path.dirname(p)).startswith('values'):
        s = re.sub(r'\s*<macro name="[^"]+">.*?</macro>', '', s, flags=re.S)
        s = re.sub(r'<id\b([^>]*?)\s*/>', r'<item type="id"\1/>', s)
        s = re.sub(r'<id\b([^>]*?)>\s*</id>', r'<item type="id"\1/>', s)
        s = re.sub(r'<attr\b[^>]*>', fix_attr_tag, s)
        s = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', s)
        s = re.sub(r'<dimen name="([^"]+)">\s*([\d.]+%p?)\s*</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', s)
    if s != o: open(p, 'w', encoding='utf-8').write(s)

# aapt 1 fails on a forward @id/x in a layout whose @+id/x comes later: declare every id of the AAR's R.txt in values/
for r in resdirs:
    rtxt = os.path.join(T, 'aar', 'main', os.path.basename(r), 'R.txt')
    ids = set(re.findall(r'^int id (\w+) ', open(rtxt).read(), re.M)) if os.path.exists(rtxt) else set()
    have = set()
    for p in glob.glob(os.path.join(r, 'values', '*.xml')):
        for tag in re.findall(r'<item\b[^>]*>', open(p, encoding='utf-8').read()):
            if 'type="id"' in tag: have |= set(re.findall(r'name="(\w+)"', tag))
    if ids - have:
        os.makedirs(os.path.join(r, 'values'), exist_ok=True)
        with open(os.path.join(r, 'values', 'aapt1_ids.xml'), 'w') as f:
            f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
                    ''.join('<item type="id" name="%s"/>\n' % i for i in sorted(ids - have)) + '</resources>\n')

os.makedirs(GEN, exist_ok=True)
with open(os.path.join(T, 'AndroidManifest.xml'), 'w', encoding='utf-8') as f:
    f.write(re.sub(r'\s+android:enableOnBackInvokedCallback="\w+"', '', open(os.path.join(B, 'src/main/AndroidManifest.xml'), encoding='utf-8').read()))
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
       '-M', os.path.join(T, 'AndroidManifest.xml'), '-S', os.path.join(B, 'src/main/res')]
for r in resdirs: cmd += ['-S', r]
cmd += ['-I', FW, '-J', GEN, '--custom-package', R_PKG, '-F', os.path.join(T, 'resources.apk')]
app_pkg = R_PKG
extra = sorted(set(pkgs) - {app_pkg})
assets = os.path.join(B, 'src/main/assets')
if os.path.isdir(assets): cmd += ['-A', assets]
r = subprocess.run(cmd)
if r.returncode: sys.exit('aapt failed (%d)' % r.returncode)

# R for each AAR package: the app's R cut down to the names in that AAR's R.txt (as AGP does; aapt's
# --extra-packages would copy the whole R, ~2 MB of source, into every package)
app_r = open(os.path.join(GEN, *app_pkg.split('.'), 'R.java'), encoding='utf-8').read()
app_r = re.sub(r'/\*.*?\*/', '', app_r, flags=re.S)
members = {}  # type -> {name: source text}
for cm in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', app_r, re.S):
    members[cm.group(1)] = {m.group(2): m.group(0) for m in
                           re.finditer(r'public static final int(\[\])? (\w+)\s*=.*?;', cm.group(2), re.S)}
for pkg in extra:
    names, ints = {}, set()
    for aar in glob.glob(os.path.join(T, 'aar', 'main', '*')):
        mf = os.path.join(aar, 'AndroidManifest.xml')
        if os.path.exists(mf) and manifest_pkg(open(mf, encoding='utf-8').read()) == pkg:
            for m in re.finditer(r'^int(\[\])? (\w+) (\w+) ', open(os.path.join(aar, 'R.txt')).read(), re.M):
                names.setdefault(m.group(2), set()).add(m.group(3))
                if not m.group(1): ints.add(m.group(3))
    out = ['/* generated by tools/android_res.py from the app R and this AAR\'s R.txt */\npackage %s;\n\npublic final class R {\n' % pkg]
    for t in sorted(names):
        have = members.get(t, {})
        def member(n):
            if n in have: return have[n]
            # styleable index of an attr that API 29 lacks (android:lStar): alias the app attr of the same name
            m = re.fullmatch(r'(\w+)_android_(\w+)', n) if t == 'styleable' else None
            if m and m.group(1) + '_' + m.group(2) in have:
                return re.sub(r'int \w+\s*=', 'int %s =' % n, have[m.group(1) + '_' + m.group(2)])
            return None
        body = [member(n) for n in sorted(names[t])]
        missing = [n for n, b in zip(sorted(names[t]), body) if b is None]
        if missing: print('android_res: %s R.%s lacks %d names, e.g. %s' % (pkg, t, len(missing), missing[:3]))
        # names only defined in dropped -v30+ folders get a dummy 0 / empty array (used only on API 30+ code paths)
        body = [b or ('public static final int[] %s = {};' % n if t == 'styleable' and n not in ints else 'public static final int %s = 0;' % n)
                for n, b in zip(sorted(names[t]), body)]
        out.append('    public static final class %s {\n' % t + ''.join('        %s\n' % b for b in body) + '    }\n')
    out.append('}\n')
    d = os.path.join(GEN, *pkg.split('.')); os.makedirs(d, exist_ok=True)
    open(os.path.join(d, 'R.java'), 'w', encoding='utf-8').write(''.join(out))

cfg = os.path.join(T, 'test-classes', 'com', 'android', 'tools'); os.makedirs(cfg, exist_ok=True)
with open(os.path.join(cfg, 'test_config.properties'), 'w') as f:
    f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\nandroid_custom_package=%s\n'
            % (os.path.join(B, 'src/main/AndroidManifest.xml'), os.path.join(T, 'resources.apk'), assets, app_pkg))
# stubs/java is a source root of the build; compile-report reads target/generated-sources/*
link = os.path.join(T, 'generated-sources', 'stubs')
if os.path.isdir(os.path.join(B, 'stubs', 'java')) and not os.path.lexists(link): os.symlink(os.path.join(B, 'stubs', 'java'), link)
print('android_res: %d res dirs, %d macros inlined, R for %d packages' % (len(resdirs), len(macros), len(extra) + 1))
