#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): puts the AARs' classes on the class paths and runs aapt.

target/aar/main/*.aar -> classes into target/classes, resources into target/aar-res (rewritten for aapt v1 / API 29);
target/aar/test/*.aar -> classes into target/test-classes; then aapt builds target/resources.ap_ and R.java files.
"""
import glob, hashlib, os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = sys.argv[1] if len(sys.argv) > 1 else '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGES = ['com.code.app.downloader', 'com.code.data', 'com.code.data.scrapper',
                'com.code.app.mediaplayer', 'com.code.app.sheetview']
T = 'target'


def extract_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                data = z.read(name)
                tmp = os.path.join(T, 'tmp.jar')
                with open(tmp, 'wb') as f:
                    f.write(data)
                with zipfile.ZipFile(tmp) as j:
                    for m in j.namelist():
                        if m.endswith('/') or m.endswith('module-info.class') or m == 'META-INF/MANIFEST.MF':
                            continue
                        out = os.path.join(dest, m)
                        os.makedirs(os.path.dirname(out), exist_ok=True)
                        with open(out, 'wb') as f:
                            f.write(j.read(m))
                os.remove(tmp)


def rewrite_values(text, ids):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', text)
    text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
    text = re.sub(r'<item name="android:lStar">', '<item name="android_lStar">', text)
    macros = dict(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
    for m, v in macros.items():
        text = text.replace('@macro/' + m, v)
    return text, macros


def unpack_res(aar, dest):
    ids, pkg, has_r = [], None, False
    macros = {}
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        if 'R.txt' in names:
            rtxt = z.read('R.txt').decode()
            has_r = bool(rtxt.strip())
            ids = re.findall(r'^int id (\S+)', rtxt, re.M)
        if 'AndroidManifest.xml' in names:
            pkg = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode()).group(1)
        for name in names:
            if not name.startswith('res/') or name.endswith('/'):
                continue
            folder = name.split('/')[1]
            if re.search(r'-v(3[0-9]|[4-9][0-9])(-|$)', folder):
                continue
            out = os.path.join(dest, name)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            data = z.read(name)
            if name.endswith('.xml'):
                text = data.decode('utf-8')
                if folder.startswith('values'):
                    text, mm = rewrite_values(text, ids)
                    macros.update(mm)
                elif 'android:lStar' in text:
                    text = text.replace('android:lStar=', 'lstarns:android_lStar=')
                    text = text.replace('<selector ', '<selector xmlns:lstarns="http://schemas.android.com/apk/res-auto" ', 1)
                data = text.encode('utf-8')
            with open(out, 'wb') as f:
                f.write(data)
    if macros:
        for path in glob.glob(os.path.join(dest, 'res', '*', '*.xml')):
            with open(path, encoding='utf-8') as f:
                text = f.read()
            if '@macro/' in text:
                for m, v in macros.items():
                    text = text.replace('@macro/' + m, v)
                with open(path, 'w', encoding='utf-8') as f:
                    f.write(text)
    if ids and os.path.isdir(os.path.join(dest, 'res')):
        os.makedirs(os.path.join(dest, 'res', 'values'), exist_ok=True)
        with open(os.path.join(dest, 'res', 'values', 'zz_ids.xml'), 'w') as f:
            f.write('<resources>\n' + ''.join('<item type="id" name="%s"/>\n' % i for i in sorted(set(ids))) + '</resources>\n')
    return pkg if has_r else None


def digest(paths):
    h = hashlib.sha1()
    for p in sorted(paths):
        for root, _, files in os.walk(p) if os.path.isdir(p) else [(os.path.dirname(p), [], [os.path.basename(p)])]:
            for fn in sorted(files):
                fp = os.path.join(root, fn)
                if os.path.exists(fp):
                    h.update(fp.encode())
                    with open(fp, 'rb') as f:
                        h.update(f.read())
    return h.hexdigest()


def build_native():
    """Builds the native-library stand-in (stubs/native) as libsa.so and libnative-lib.so for System.loadLibrary."""
    out = os.path.join(T, 'native')
    os.makedirs(out, exist_ok=True)
    for name in ('sa', 'native-lib'):
        lib = os.path.join(out, 'lib%s.so' % name)
        if not os.path.exists(lib):
            subprocess.run(['gcc', '-shared', '-fPIC', '-o', lib, 'stubs/native/NativeLibraries.c'], check=True)


def main():
    build_native()
    main_aars = sorted(glob.glob(os.path.join(T, 'aar', 'main', '*.aar')))
    names = set(os.path.basename(a) for a in main_aars)
    test_aars = sorted(a for a in glob.glob(os.path.join(T, 'aar', 'test', '*.aar')) if os.path.basename(a) not in names)
    stamp = os.path.join(T, 'prepare.stamp')
    key = digest(main_aars + test_aars + ['src/main/res', 'src/main/AndroidManifest.xml', 'src/main/assets', 'tools/prepare.py'])
    if os.path.exists(stamp) and open(stamp).read() == key and os.path.exists(os.path.join(T, 'resources.ap_')) \
            and os.path.isdir(os.path.join(T, 'classes', 'androidx')):
        print('prepare: inputs unchanged, aapt skipped')
        return
    os.makedirs(os.path.join(T, 'classes'), exist_ok=True)
    os.makedirs(os.path.join(T, 'test-classes'), exist_ok=True)
    shutil.rmtree(os.path.join(T, 'aar-res'), ignore_errors=True)
    packages, res_dirs = [], []
    for aar in main_aars:
        extract_classes(aar, os.path.join(T, 'classes'))
        dest = os.path.join(T, 'aar-res', os.path.basename(aar)[:-4])
        pkg = unpack_res(aar, dest)
        if pkg and pkg not in packages:
            packages.append(pkg)
        if os.path.isdir(os.path.join(dest, 'res')):
            res_dirs.append(os.path.join(dest, 'res'))
    for aar in test_aars:
        extract_classes(aar, os.path.join(T, 'test-classes'))
    gen = os.path.join(T, 'generated-sources', 'aapt')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-0', 'arsc', '-M', 'src/main/AndroidManifest.xml',
           '-I', FRAMEWORK, '-S', 'src/main/res']
    for r in res_dirs:
        cmd += ['-S', r]
    if os.path.isdir('src/main/assets'):
        cmd += ['-A', 'src/main/assets']
    cmd += ['--extra-packages', ':'.join(APP_PACKAGES + packages), '-J', gen, '-F', os.path.join(T, 'resources.ap_')]
    subprocess.run(cmd, check=True)
    with open(stamp, 'w') as f:
        f.write(key)
    print('prepare: %d AARs, aapt done' % len(main_aars))


if __name__ == '__main__':
    main()
