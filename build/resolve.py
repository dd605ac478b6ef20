import sys, re, urllib.request, xml.etree.ElementTree as ET, functools
R="https://repo.maven.apache.org/maven2"
NS={'m':'http://maven.apache.org/POM/4.0.0'}
@functools.lru_cache(None)
def pom(g,a,v):
    u=f"{R}/{g.replace('.','/')}/{a}/{v}/{a}-{v}.pom"
    try: d=urllib.request.urlopen(u,timeout=30).read()
    except Exception as e: print("FAIL",u,e,file=sys.stderr); return None
    d=re.sub(rb'xmlns="[^"]+"',b'',d,count=1)
    return ET.fromstring(d)
def t(e,p):
    x=e.find(p); return x.text.strip() if x is not None and x.text else None
def vkey(v):
    return [int(x) if x.isdigit() else -1 for x in re.split(r'[.-]',v)]
pins=dict(l.split('=') for l in sys.argv[2:] if '=' in l)
best={}; pack={}
queue=[l.strip().split(':') for l in open(sys.argv[1]) if l.strip() and not l.startswith('#')]
for q in queue: pins.setdefault(q[0]+':'+q[1], q[2])
seen=set()
while queue:
    g,a,v=queue.pop(0)
    k=g+':'+a
    if k in pins: v=pins[k]
    v=v.strip('[]').split(',')[0]
    if k in best and vkey(best[k])>=vkey(v) and (k,best[k]) in seen: continue
    if k in best and vkey(best[k])>vkey(v): continue
    best[k]=v
    if (k,v) in seen: continue
    seen.add((k,v))
    p=pom(g,a,v)
    if p is None: continue
    pack[k]=t(p,'packaging') or 'jar'
    props={'project.version':v,'version':v,'pom.version':v}
    pr=p.find('properties')
    if pr is not None:
        for c in pr: props[c.tag]=(c.text or '').strip()
    for d in p.findall('dependencies/dependency'):
        sc=t(d,'scope') or 'compile'
        if sc not in ('compile','runtime') or t(d,'optional')=='true': continue
        dg,da,dv=t(d,'groupId'),t(d,'artifactId'),t(d,'version')
        if dv is None: print("NOVER",k,dg,da,file=sys.stderr); continue
        dv=re.sub(r'\$\{([^}]+)\}',lambda m:props.get(m.group(1),m.group(0)),dv)
        queue.append([dg,da,dv])
for k in sorted(best):
    print(pack.get(k,'?'),k+':'+best[k])
