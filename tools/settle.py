#!/usr/bin/env python3
# The holding folder's tool. In ROOT (default: the checkout): moves files of src/main/java with compile errors to src/pending/java until src/main/java compiles.
# Run after mvn -q generate-sources; a git checkout uses git mv, another folder plain renames. OUT: scratch folder.
import os, re, subprocess, sys, glob
ROOT=os.environ.get('ROOT',os.path.dirname(os.path.dirname(os.path.abspath(__file__)))); OUT=os.environ.get('OUT','/tmp/settle'); os.makedirs(OUT,exist_ok=True)
os.chdir(ROOT)
CPF=os.path.join(OUT,'cp.txt')
if not os.path.exists(CPF): subprocess.run(['mvn','-q','-o','dependency:build-classpath','-Dmdep.outputFile='+CPF],check=True)
cp = 'target/classes:'+open(CPF).read().strip()
m2 = os.path.expanduser('~/.m2/repository')
def newest(p):
    f = sorted(glob.glob(os.path.join(m2, p))); return f[-1] if f else None
kv='2.2.21'
kc=[newest(f"org/jetbrains/kotlin/kotlin-compiler-embeddable/{kv}/*.jar"),newest(f"org/jetbrains/kotlin/kotlin-stdlib/{kv}/kotlin-stdlib-{kv}.jar"),
    newest(f"org/jetbrains/kotlin/kotlin-script-runtime/{kv}/*.jar"),newest(f"org/jetbrains/kotlin/kotlin-daemon-embeddable/{kv}/*.jar"),
    newest("org/jetbrains/kotlin/kotlin-reflect/*/*.jar"),newest("org/jetbrains/intellij/deps/trove4j/*/*.jar"),newest("org/jetbrains/annotations/13.0/*.jar"),
    newest("org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/*/*.jar")]
plugin=newest(f"org/jetbrains/kotlin/kotlin-serialization-compiler-plugin-embeddable/{kv}/*.jar")
roots=['src/main/java','stubs/java','target/generated-sources/aapt']
def move(files):
    for f in sorted(files):
        rel=os.path.relpath(f,'src/main/java'); dst=os.path.join('src/pending/java',rel)
        os.makedirs(os.path.dirname(dst),exist_ok=True)
        if os.path.isdir(os.path.join(ROOT,'.git')): subprocess.run(['git','mv',f,dst],check=True)
        else: os.rename(f,dst)
    print('moved',len(files),flush=True)
while True:
    out=OUT+'/k'; subprocess.run(['rm','-rf',out,OUT+'/j'])
    cmd=["java","-Xmx6g","-cp",":".join(x for x in kc if x),"org.jetbrains.kotlin.cli.jvm.K2JVMCompiler","-no-stdlib","-no-reflect","-jvm-target","17","-nowarn","-Xplugin="+plugin,"-cp",cp,"-d",out]+roots
    r=subprocess.run(cmd,capture_output=True,text=True)
    open(OUT+'/kotlinc.log','w').write(r.stdout+r.stderr)
    bad=set()
    for m in re.finditer(r'^(?:e: file://)?(\S+?\.kt):\d+:\d+:? error',r.stdout+r.stderr,re.M):
        p=os.path.relpath(m.group(1))
        if p.startswith('src/main/java'): bad.add(p)
    if r.returncode and not bad:
        print((r.stdout+r.stderr)[-3000:]); sys.exit(1)
    if bad: move(bad); continue
    javas=[os.path.join(d,n) for rt in roots for d,_,fs in os.walk(rt) for n in fs if n.endswith('.java')]
    open(OUT+'/jf','w').write('\n'.join(javas))
    r=subprocess.run(["javac","-nowarn","-proc:none","-encoding","UTF-8","-Xmaxerrs","1000000","-d",OUT+"/j","-cp",out+":"+cp,"@"+OUT+"/jf"],capture_output=True,text=True)
    open(OUT+'/javac.log','w').write(r.stdout+r.stderr)
    bad=set()
    for m in re.finditer(r'^(\S+?\.java):\d+: error',r.stdout+r.stderr,re.M):
        p=os.path.relpath(m.group(1))
        if p.startswith('src/main/java'): bad.add(p)
    if r.returncode and not bad:
        print((r.stdout+r.stderr)[-3000:]); sys.exit(1)
    if bad: move(bad); continue
    print('clean'); break
