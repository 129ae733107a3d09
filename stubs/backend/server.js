/*
 * Stand-in for the app's own cloud server (user/OAuth on 9080, the m2mhome app API on 9081,
 * ads and feedback on 9085, socket.io on 9083 at /app/comet, the home page and ad images on 8085,
 * a published release's file at its download URL;
 * the Fenvavel camera cloud and the 360 camera open API on 9086).
 * The real server can't be had here:
 * this small replacement keeps users, codes, tokens, devices (with sub-devices and datapoints),
 * alarm configs, rules, ads and releases in memory and computes each answer from what it was sent.
 * What a device itself would report (coming online, a sensor joining a gateway, a state change)
 * arrives through the /stub/* requests on the 9081 port, as do the ads and releases an operator
 * would publish. Issued verification codes are logged and readable at GET /stub/vcode?account=.
 *
 * Run: node server.js   (BACKEND_HOST, default 127.0.0.1, is the address it listens on)
 */
'use strict';
const http = require('http');
const crypto = require('crypto');
const { Server } = require('socket.io');

const HOST = process.env.BACKEND_HOST || '127.0.0.1';
const TOKEN_LIFE_S = 180 * 24 * 3600;

let db;
function reset() {
  db = {
    users: {},        // account -> {account, passwd, name, openId, userId, pushKey, agent}
    vcodes: {},       // account -> {flag, code}
    tokens: {},       // access_token -> {openId, expires}
    refresh: {},      // refresh_token -> openId
    platform: {},     // devId -> {devStyle} : devices that have reported themselves
    devices: {},      // devId -> device record (owner, subDevs, datapoints, app config)
    pairing: {},      // gateway devId -> pair window end (ms)
    devSets: {},      // openId -> [rule]
    scenes: {},       // openId -> [scene]
    ads: [],
    release: null,    // {version, downloadUrl, file}
    reports: [],
    feedback: [],
    fenvavel: {},     // deviceid -> camera registered on the Fenvavel cloud (owner token, records, moves)
    qihuFw: {},       // 360 camera sn -> firmware state (0 newest, 2 upgrading)
  };
}
reset();

const rnd = (n) => crypto.randomBytes(n).toString('hex');
const now = () => Date.now();
function stamp() {
  const d = new Date();
  const p = (x) => String(x).padStart(2, '0');
  return '' + d.getFullYear() + p(d.getMonth() + 1) + p(d.getDate()) + p(d.getHours()) + p(d.getMinutes()) + p(d.getSeconds());
}
const ok = (extra) => Object.assign({ ecode: 0, emsg: 'ok' }, extra || {});
const err = (ecode, emsg) => ({ ecode, emsg });
const userByOpenId = (openId) => Object.values(db.users).find((u) => u.openId === openId);

function issueTokens(user) {
  const access = rnd(16);
  const refresh = rnd(16);
  db.tokens[access] = { openId: user.openId, expires: now() + TOKEN_LIFE_S * 1000 };
  db.refresh[refresh] = user.openId;
  return { access_token: access, expires_in: TOKEN_LIFE_S, refresh_token: refresh, openid: user.openId };
}

// 1453: the token has expired (refresh it); 1454: unknown token; 1455: the openId doesn't match.
function checkToken(q) {
  const t = db.tokens[q.access_token];
  if (!t) return err(1454, 'access_token invalid');
  if (t.expires < now()) return err(1453, 'access_token expired');
  const openId = q.openId !== undefined ? q.openId : q.openid;
  if (openId !== undefined && openId !== t.openId) return err(1455, 'openId error');
  return null;
}

// ---- devices ----
function ownedDevices(openId) {
  return Object.values(db.devices).filter((d) => d.owner === openId);
}
function findSub(subDevId) {
  for (const d of Object.values(db.devices)) {
    const s = d.subDevs.find((x) => x.subDevId === subDevId);
    if (s) return { gateway: d, sub: s };
  }
  return null;
}
function devConfOut(d) {
  return {
    devId: d.devId, devStyle: d.devStyle, devName: d.devName, status: d.status,
    extConfig: d.extConfig || '', datapoints: d.datapoints, alarmTimes: d.alarmTimes, update: d.update,
    subDevs: d.subDevs.map((s) => ({
      subDevId: s.subDevId, subDevName: s.subDevName, subDevStyle: s.subDevStyle, subDevExtConfig: s.subDevExtConfig || '',
      status: s.status, datapoints: s.datapoints, update: s.update, alarmTimes: s.alarmTimes,
    })),
  };
}
function devInfoOut(id, style, r) {
  return { devId: id, devStyle: style, status: r.status, datapoints: r.datapoints, update: r.update, alarmTimes: r.alarmTimes };
}
function allDevInfos(openId) {
  const out = [];
  for (const d of ownedDevices(openId)) {
    out.push(devInfoOut(d.devId, d.devStyle, d));
    for (const s of d.subDevs) out.push(devInfoOut(s.subDevId, s.subDevStyle, s));
  }
  return out;
}
// The record (device or sub-device) that carries an id's name, state and app config.
function recordOf(openId, devId) {
  const d = db.devices[devId];
  if (d && d.owner === openId) return { rec: d, style: d.devStyle, nameKey: 'devName' };
  const f = findSub(devId);
  if (f && f.gateway.owner === openId) return { rec: f.sub, style: f.sub.subDevStyle, nameKey: 'subDevName' };
  return null;
}
// A new device's alarm conditions, as the condition screens expect them for its kind: the sensor's
// own datapoint first, then its status; a gateway has only its status.
const OFFLINE = { data: 'status', exp: 'status==offline', desc: '发现有设备离网' };
const DEFAULT_CONDS = {
  'sjsm.door.01': [{ data: 'mc', exp: 'mc==1', desc: '发现门窗被打开' }, OFFLINE],
  'sjsm.leak.01': [{ data: 'ls', exp: 'ls==1', desc: '发现环境漏水' }, OFFLINE],
  'sjsm.humiture.01': [{ data: 'wd', exp: 'wd<0||wd>40', desc: '温度异常' }, { data: 'sd', exp: 'sd<20||sd>80', desc: '湿度异常' }, OFFLINE],
  'sjsm.gateway.01': [OFFLINE],
  'boomsense.watch.01': [OFFLINE],
};
function appConfig(r, style) {
  if (!r.appConfig) {
    const conds = (DEFAULT_CONDS[style] || []).map((c) => Object.assign({}, c));
    r.appConfig = { alarm: 'on', conds, notifyType: 'PUSH', positionCode: '' };
  }
  return r.appConfig;
}

// ---- socket.io pushes ----
let io;
function pushDevConfig(openId, flag, devConfigs) {
  if (io) io.of('/app/comet').to(openId).emit('DevConfig', { confVer: 215, flag, devConfigs });
}
function pushDevInfo(openId, info) {
  if (io) io.of('/app/comet').to(openId).emit('DevInfo', info);
}

// ---- request plumbing ----
function readBody(req) {
  return new Promise((resolve) => {
    const chunks = [];
    req.on('data', (c) => chunks.push(c));
    req.on('end', () => resolve(Buffer.concat(chunks)));
  });
}
function parseJson(buf) {
  try {
    const s = buf.toString('utf8').trim();
    return s ? JSON.parse(s) : {};
  } catch (e) {
    return null;
  }
}
function parseMultipart(buf, contentType) {
  const m = /boundary=(.+)$/.exec(contentType || '');
  const out = { fields: {}, files: {} };
  if (!m) return out;
  const parts = buf.toString('latin1').split('--' + m[1]);
  for (const part of parts) {
    const i = part.indexOf('\r\n\r\n');
    if (i < 0) continue;
    const head = part.slice(0, i);
    const body = part.slice(i + 4).replace(/\r\n$/, '');
    const name = /name="([^"]*)"/.exec(head);
    if (!name) continue;
    const file = /filename="([^"]*)"/.exec(head);
    if (file) out.files[name[1]] = { filename: file[1], size: Buffer.byteLength(body, 'latin1') };
    else out.fields[name[1]] = Buffer.from(body, 'latin1').toString('utf8');
  }
  return out;
}

const routes = {};
function route(port, method, path, fn) {
  routes[port + ' ' + method + ' ' + path] = fn;
}

// ---- 9080: users and OAuth ----
route(9080, 'POST', '/wohome/app/create_vcode', (q, b) => {
  if (!b.account || !b.flag) return err(100, 'param missing');
  const exists = !!db.users[b.account];
  if (b.flag === 'find' && !exists) return err(1202, '账号不存在');
  if (b.flag === 'new' && exists) return err(1006, '账号已注册');
  const code = String(crypto.randomInt(100000, 1000000));
  db.vcodes[b.account] = { flag: b.flag, code };
  console.log('[vcode] account=' + b.account + ' flag=' + b.flag + ' code=' + code);
  return ok();
});
function takeVcode(account, flag, code) {
  const v = db.vcodes[account];
  if (!v || v.flag !== flag || v.code !== String(code)) return false;
  delete db.vcodes[account];
  return true;
}
route(9080, 'POST', '/wohome/app/user_register', (q, b) => {
  if (!b.account || !b.passwd) return err(100, 'param missing');
  if (db.users[b.account]) return err(1006, '账号已注册');
  if (!takeVcode(b.account, 'new', b.vcode)) return err(1008, '验证码错误');
  db.users[b.account] = { account: b.account, passwd: b.passwd, name: b.name || b.account, openId: rnd(12), userId: rnd(6), pushKey: rnd(8), agent: b.agent };
  return ok();
});
route(9080, 'POST', '/wohome/oauth2/token', (q, b) => {
  const u = db.users[b.username];
  if (q.grant_type !== 'password' || !u || u.passwd !== b.password) return err(1007, '账号或密码错误');
  return ok(issueTokens(u));
});
route(9080, 'GET', '/wohome/oauth2/check_token', (q) => checkToken(q) || ok());
route(9080, 'GET', '/wohome/oauth2/refresh_token', (q) => {
  const openId = db.refresh[q.refresh_token];
  if (q.grant_type !== 'refresh_token' || !openId) return err(1454, 'refresh_token invalid');
  delete db.refresh[q.refresh_token];
  for (const [t, v] of Object.entries(db.tokens)) if (v.openId === openId) delete db.tokens[t];
  return ok(issueTokens(userByOpenId(openId)));
});
route(9080, 'POST', '/wohome/app/user_reset_pswd', (q, b) => {
  if (!db.users[b.account]) return err(1202, '账号不存在');
  if (!b.passwd) return err(100, 'param missing');
  if (!takeVcode(b.account, 'find', b.vcode)) return err(1008, '验证码错误');
  db.users[b.account].passwd = b.passwd;
  return ok();
});

// ---- 9081: the app API (token checked first) ----
function api(method, path, fn) {
  route(9081, method, path, (q, b, raw) => {
    const e = checkToken(q);
    if (e) return e;
    return fn(q, b, db.tokens[q.access_token].openId, raw);
  });
}
const PLATFORM_STYLES = /^sjsm\.|watch/;
api('POST', '/m2mhome/app/dev_bind', (q, b, openId) => {
  const devId = q.devId;
  if (!devId || !q.flag) return err(100, 'param missing');
  if (q.flag === 'del') {
    const d = db.devices[devId];
    if (!d || d.owner !== openId) return err(1012, '设备不存在');
    delete db.devices[devId];
    pushDevConfig(openId, 'total', ownedDevices(openId).map(devConfOut));
    return ok({ devId, devStyle: d.devStyle });
  }
  if (q.flag !== 'new') return err(101, 'flag error');
  const style = q.devStyle;
  const known = db.platform[devId];
  if (!known && PLATFORM_STYLES.test(style || '')) return err(1012, '设备未在平台注册');
  if (known && known.devStyle !== style) return err(100, '设备类型不符');
  const cur = db.devices[devId];
  if (cur && cur.owner !== openId) return err(1013, '设备已被其他用户绑定');
  const d = cur || {
    devId, devStyle: style, devName: '', status: known ? known.status : 'online',
    datapoints: known ? known.datapoints : [], alarmTimes: 0, update: stamp(), subDevs: [],
  };
  d.owner = openId;
  d.devKey = q.devKey;
  d.extConfig = (b && b.extConfig) || q.extConfig || d.extConfig || '';
  db.devices[devId] = d;
  pushDevConfig(openId, 'total', ownedDevices(openId).map(devConfOut));
  return ok({ devId, devStyle: style, ip: '127.0.0.1' });
});
api('GET', '/m2mhome/app/get_dev_accesstoken', (q, b, openId) => {
  const r = recordOf(openId, q.devId);
  if (!r) return err(1012, '设备不存在');
  if (!r.rec.devAccessToken) r.rec.devAccessToken = rnd(16);
  return ok({ devAccessToken: r.rec.devAccessToken });
});
api('GET', '/m2mhome/app/query_dev_config', (q, b, openId) => ok({ confVer: q.confVer || '2.1.5', devConfs: ownedDevices(openId).map(devConfOut) }));
api('POST', '/m2mhome/app/dev_appconfig', (q, b, openId) => {
  const r = recordOf(openId, b.devId);
  if (!r) return err(1012, '设备不存在');
  const c = appConfig(r.rec, r.style);
  if (b.name) r.rec[r.nameKey] = b.name;
  if (b.alarm) c.alarm = b.alarm;
  if (Array.isArray(b.conds)) c.conds = b.conds;
  if (b.notifyType) c.notifyType = b.notifyType;
  if (b.name) pushDevConfig(openId, 'total', ownedDevices(openId).map(devConfOut));
  return ok();
});
api('GET', '/m2mhome/app/query_ext_userinfo', (q, b, openId) => {
  const u = userByOpenId(openId);
  return ok({ extUserInfo: JSON.stringify({ pushKey: u.pushKey, usid: u.userId }) });
});
api('GET', '/m2mhome/app/query_dev_info', (q, b, openId) => {
  const all = allDevInfos(openId);
  return ok({ devInfos: q.devId ? all.filter((i) => i.devId === q.devId) : all });
});
api('POST', '/m2mhome/app/clean_alarm', (q, b, openId) => {
  const r = recordOf(openId, b.devId);
  if (!r) return err(1012, '设备不存在');
  r.rec.alarmTimes = 0;
  return ok();
});
api('GET', '/m2mhome/app/query_app_config', (q, b, openId) => {
  const r = recordOf(openId, q.devId);
  if (!r) return err(1012, '设备不存在');
  const c = appConfig(r.rec, r.style);
  return ok({ appConfigs: [{ devId: q.devId, name: r.rec[r.nameKey], positionCode: c.positionCode, alarm: c.alarm, conds: c.conds, notifyType: c.notifyType }] });
});
api('POST', '/m2mhome/app/dev_pair', (q, b, openId) => {
  const g = db.devices[q.devId];
  if (!g || g.owner !== openId) return err(1012, '网关不存在');
  if (q.flag === 'find') {
    db.pairing[q.devId] = now() + (parseInt(q.timeout, 10) || 60) * 1000;
    return ok();
  }
  if (q.flag === 'del') {
    const i = g.subDevs.findIndex((s) => s.subDevId === q.subDevId);
    if (i < 0) return err(1012, '设备不存在');
    g.subDevs.splice(i, 1);
    pushDevConfig(openId, 'total', ownedDevices(openId).map(devConfOut));
    return ok();
  }
  return err(101, 'flag error');
});
api('POST', '/m2mhome/app/term_report', (q, b, openId) => {
  db.reports.push(Object.assign({ openId, at: now() }, b));
  const rel = db.release;
  const newer = rel && cmpVersion(rel.version, String(b.version || '')) > 0;
  return ok({ newVersion: newer ? rel.version : '', downloadUrl: newer ? rel.downloadUrl : '' });
});
function cmpVersion(a, b) {
  const pa = a.split(/[._]/).map((x) => parseInt(x, 10) || 0);
  const pb = b.split(/[._]/).map((x) => parseInt(x, 10) || 0);
  for (let i = 0; i < Math.max(pa.length, pb.length); i++) {
    const d = (pa[i] || 0) - (pb[i] || 0);
    if (d) return d;
  }
  return 0;
}
api('GET', '/m2mhome/app/query_scene', (q, b, openId) => ok({ seq: q.seq, scenes: db.scenes[openId] || [] }));
api('POST', '/m2mhome/app/scene_set', (q, b, openId) => {
  const list = db.scenes[openId] = db.scenes[openId] || [];
  const i = list.findIndex((s) => s.sceneNum === b.sceneNum);
  if (b.flag === 'del') {
    if (i >= 0) list.splice(i, 1);
  } else if (i >= 0) {
    Object.assign(list[i], b);
  } else {
    list.push({ sceneNum: b.sceneNum || rnd(4), sceneName: b.sceneName, state: b.state });
  }
  return ok({ seq: q.seq });
});
api('POST', '/m2mhome/app/dev_method', (q, b, openId) => {
  const r = recordOf(openId, b.devId);
  if (!r) return err(1012, '设备不存在');
  for (const e of b.ext || []) setDatapoint(r.rec, e.act, String(e.v));
  r.rec.update = stamp();
  pushDevInfo(openId, devInfoOut(b.devId, r.style, r.rec));
  return ok();
});
function setDatapoint(rec, type, v, state) {
  let p = rec.datapoints.find((x) => x.type === type);
  if (!p) rec.datapoints.push(p = { type, v, state: state || '0' });
  p.v = v;
  if (state !== undefined) p.state = state;
}
api('GET', '/m2mhome/app/query_dev_set', (q, b, openId) => {
  const sets = (db.devSets[openId] || []).filter((s) => !q.devId || s.devId === q.devId || s.eDevId === q.devId);
  return { ecode: '0', emsg: 'ok', seq: q.seq || '', sets };
});
const RULE_FIELDS = ['type', 'devId', 'name', 'cond', 'eDevId', 'delay', 'enable', 'notifyType', 'notification', 'ext', 'desc'];
api('POST', '/m2mhome/app/dev_set', (q, b, openId) => {
  const list = db.devSets[openId] = db.devSets[openId] || [];
  if (b.flag === 'new') {
    const rule = { cnum: rnd(4) };
    for (const f of RULE_FIELDS) rule[f] = b[f] !== undefined ? b[f] : '';
    if (!rule.enable) rule.enable = 'yes';
    list.push(rule);
    return { ecode: '0', emsg: 'ok', seq: q.seq || '', cnum: rule.cnum };
  }
  const i = list.findIndex((s) => s.cnum === b.cnum);
  if (i < 0) return { ecode: '1012', emsg: '规则不存在', seq: q.seq || '' };
  if (b.flag === 'del') list.splice(i, 1);
  else for (const f of RULE_FIELDS) if (b[f] !== undefined && b[f] !== null && b[f] !== '') list[i][f] = b[f];
  return { ecode: '0', emsg: 'ok', seq: q.seq || '', cnum: b.cnum };
});

// ---- 9085: ads and feedback ----
route(9085, 'GET', '/wohome/controller/advert/query_advert', (q) => checkToken(q) || ok({ ads: db.ads }));
route(9085, 'POST', '/wohome/controller/operation/feedback/save', (q, b, raw, req) => {
  const form = parseMultipart(raw, req.headers['content-type']);
  const e = checkToken(form.fields);
  if (e) return { ecode: String(e.ecode), emsg: e.emsg };
  if (!form.fields.content) return { ecode: '100', emsg: 'param missing' };
  db.feedback.push({ openId: form.fields.openId, content: form.fields.content, file: form.files.file || null });
  return { ecode: '0', emsg: 'ok' };
});

// ---- 8085: the web page and ad images the app opens (plain stand-ins) ----
const AD_IMAGE = Buffer.from('iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGN4xiAERwzEcQCggw+Bb76augAAAABJRU5ErkJggg==', 'base64');
function page(port, path, q) {
  const rel = db.release && db.release.downloadUrl && new URL(db.release.downloadUrl);
  if (rel && rel.port === String(port) && rel.pathname === path) return { type: 'application/vnd.android.package-archive', body: db.release.file };
  if (port === 9086) return fvThumbnail(path);
  if (port === 8085 && path === '/html/watch/currentPosition.html') {
    const d = db.devices[q.deviceId];
    return d && { type: 'text/html; charset=utf-8', body: '<html><body>' + (d.devName || d.devId) + ' ' + d.status + '</body></html>' };
  }
  if (port !== 8085) return null;
  if (path === '/wohome/app/index.html') return { type: 'text/html; charset=utf-8', body: '<html><body>沃家总管</body></html>' };
  if (db.ads.some((a) => path === '/files/' + a.adSrc)) return { type: 'image/png', body: AD_IMAGE };
  return null;
}

// ---- what devices and operators send (stand-in only) ----
route(9081, 'GET', '/stub/vcode', (q) => (db.vcodes[q.account] ? ok({ code: db.vcodes[q.account].code }) : err(1202, 'no code')));
route(9081, 'POST', '/stub/reset', () => { reset(); return ok(); });
route(9081, 'POST', '/stub/ads', (q, b) => { db.ads.push({ adName: b.adName, adUrl: b.adUrl, adSrc: b.adSrc, pubTime: stamp() }); return ok(); });
// An operator publishes a release with its file (its size in bytes), served at the downloadUrl's path.
route(9081, 'POST', '/stub/release', (q, b) => {
  db.release = { version: b.version, downloadUrl: b.downloadUrl, file: Buffer.alloc(Number(b.size) || 0) };
  return ok();
});
route(9081, 'GET', '/stub/feedback', () => ok({ feedback: db.feedback }));
// A device (gateway, watch) reports itself to the platform.
route(9081, 'POST', '/stub/device', (q, b) => {
  db.platform[b.devId] = { devStyle: b.devStyle, status: b.status || 'online', datapoints: b.datapoints || [] };
  return ok();
});
// A device cloud (the Closeli camera cloud) binds one of its devices to a user, or unbinds it (flag del).
route(9081, 'POST', '/stub/device/bind', (q, b) => {
  const d = db.devices[b.devId];
  if (!b.devId || !userByOpenId(b.openId)) return err(100, 'param missing');
  if (d && d.owner !== b.openId) return err(1013, '设备已被其他用户绑定');
  if (b.flag === 'del') {
    if (!d) return err(1012, '设备不存在');
    delete db.devices[b.devId];
  } else if (!d) {
    db.devices[b.devId] = { devId: b.devId, devStyle: b.devStyle, devName: '', status: 'online', datapoints: [], alarmTimes: 0, update: stamp(), subDevs: [], owner: b.openId };
  }
  pushDevConfig(b.openId, 'total', ownedDevices(b.openId).map(devConfOut));
  return ok();
});
// A sensor answers a gateway's pairing window.
route(9081, 'POST', '/stub/subdevice', (q, b) => {
  const g = db.devices[b.gwId];
  if (!g || !(db.pairing[b.gwId] > now())) return err(1012, '网关未在配对');
  delete db.pairing[b.gwId];
  const owner = db.users[Object.keys(db.users).find((k) => db.users[k].openId === g.owner)];
  const f = findSub(b.subDevId);
  if (f && f.gateway.owner !== g.owner) {
    const cur = userByOpenId(f.gateway.owner);
    const ext = JSON.stringify({ curUserId: cur.userId, curUserAcount: cur.account, curDevId: b.subDevId, curOpenId: cur.openId });
    pushDevConfig(g.owner, 'dup', [{ devName: g.devName, extConfig: ext, subDevs: [{ subDevId: b.subDevId, subDevStyle: b.subDevStyle }] }]);
    return ok({ flag: 'dup' });
  }
  const sub = f ? f.sub : { subDevId: b.subDevId, subDevName: '', subDevStyle: b.subDevStyle, status: 'online', datapoints: b.datapoints || [], alarmTimes: 0, update: stamp() };
  if (!f) g.subDevs.push(sub);
  const ext = JSON.stringify({ curUserId: owner.userId, curUserAcount: owner.account, curDevId: b.subDevId, curOpenId: owner.openId });
  pushDevConfig(g.owner, f ? 'dup' : 'new', [{ devName: g.devName, extConfig: ext, subDevs: [devConfOut(g).subDevs.find((s) => s.subDevId === b.subDevId)] }]);
  return ok({ flag: f ? 'dup' : 'new' });
});
// A device or sensor reports a state change.
route(9081, 'POST', '/stub/devinfo', (q, b) => {
  const d = db.devices[b.devId];
  const f = d ? null : findSub(b.devId);
  const rec = d || (f && f.sub);
  if (!rec) {
    if (db.platform[b.devId]) { Object.assign(db.platform[b.devId], { status: b.status || db.platform[b.devId].status }); return ok(); }
    return err(1012, '设备不存在');
  }
  if (b.status) rec.status = b.status;
  for (const p of b.datapoints || []) setDatapoint(rec, p.type, String(p.v), p.state);
  if (b.alarm) rec.alarmTimes = (rec.alarmTimes || 0) + 1;
  rec.update = stamp();
  const owner = d ? d.owner : f.gateway.owner;
  pushDevInfo(owner, devInfoOut(b.devId, d ? d.devStyle : f.sub.subDevStyle, rec));
  return ok();
});

// ---- 9086: the Fenvavel camera cloud (endpoint + /v2/pcs/device, `method` in the query or the form)
// and the 360 camera open API (/camera/*). A camera belongs to the access token that registered it;
// its recorded spans arrive through POST /stub/fenvavel/record as the camera would upload them.
const fvErr = (httpStatus, code, msg) => ({ httpStatus, error_code: code, error_msg: msg, request_id: rnd(8) });
function fvOwned(p, req) {
  const token = p.access_token || req.headers.access_token;
  const c = db.fenvavel[p.deviceid];
  if (!c) return fvErr(404, 31353, 'device not exist');
  if (c.token !== token) return fvErr(403, 31023, 'access token invalid');
  return c;
}
// The spans of [st, et] (epoch seconds) a camera recorded, clipped to the window.
function fvSpans(c, st, et) {
  return c.records.filter((r) => r.to > st && r.from < et).map((r) => ({ from: Math.max(r.from, st), to: Math.min(r.to, et) }));
}
const FV = {
  register(p) {
    const c = db.fenvavel[p.deviceid];
    if (c) return c.token === p.access_token ? fvErr(400, 31350, 'device already registered') : fvErr(400, 31351, 'device registered by another user');
    const cam = db.fenvavel[p.deviceid] = {
      deviceid: p.deviceid, token: p.access_token, device_type: +p.device_type, connect_type: +p.connect_type || 1,
      description: p.desc || '', stream_id: rnd(8), records: [], moves: [],
    };
    return { deviceid: cam.deviceid, stream_id: cam.stream_id, connect_type: cam.connect_type, request_id: rnd(8) };
  },
  meta(p, c) {
    return { count: 1, list: [{ deviceid: c.deviceid, data_type: 0, connect_type: c.connect_type, connect_cid: '', stream_id: c.stream_id, status: 1, description: c.description, cvr_day: 0 }], request_id: rnd(8) };
  },
  liveplay(p, c) {
    return { url: 'rtmp://' + HOST + ':1935/live/' + c.stream_id, connect_type: c.connect_type, status: 1, access_token: c.token, request_id: rnd(8) };
  },
  playlist(p, c) {
    return { stream_id: c.stream_id, connect_type: String(c.connect_type), results: { servers: [{ ip: HOST, port: 1935 }], videos: fvSpans(c, +p.st, +p.et) }, request_id: rnd(8) };
  },
  // one picture taken in the middle of each 10 minutes of each recorded span
  thumbnail(p, c) {
    const list = [];
    for (const s of fvSpans(c, +p.st, +p.et)) {
      for (let t = s.from + 300; t < s.to; t += 600) list.push({ url: 'http://' + HOST + ':9086/thumb/' + c.deviceid + '/' + t + '.png', time: t });
    }
    return { count: list.length, list, request_id: rnd(8) };
  },
  move(p, c) {
    if (!['up', 'down', 'left', 'right'].includes(p.direction)) return fvErr(400, 31001, 'direction error');
    c.moves.push(p.direction);
    return { request_id: rnd(8) };
  },
};
function fvDevice(p, req) {
  const fn = FV[p.method];
  if (!fn) return fvErr(400, 3, 'method not supported');
  if (p.method === 'register') return fn(p);
  const c = fvOwned(p, req);
  return c.error_code ? c : fn(p, c);
}
route(9086, 'GET', '/v2/pcs/device', (q, b, raw, req) => fvDevice(q, req));
route(9086, 'POST', '/v2/pcs/device', (q, b, raw, req) => fvDevice(Object.assign({}, q, b), req));
function fvThumbnail(path) {
  const m = /^\/thumb\/([^/]+)\/(\d+)\.png$/.exec(path);
  const c = m && db.fenvavel[m[1]];
  return c && fvSpans(c, +m[2], +m[2] + 1).length ? { type: 'image/png', body: AD_IMAGE } : null;
}
route(9086, 'POST', '/stub/fenvavel/record', (q, b) => {
  const c = db.fenvavel[b.deviceid];
  if (!c) return fvErr(404, 31353, 'device not exist');
  c.records.push({ from: +b.from, to: +b.to });
  return { request_id: rnd(8) };
});
route(9086, 'GET', '/stub/fenvavel/device', (q) => db.fenvavel[q.deviceid] || fvErr(404, 31353, 'device not exist'));
// 360 open API: a camera's firmware state; an upgrade order puts it in "upgrading" (2).
route(9086, 'POST', '/camera/info', (q, b) => ({ errorCode: '0', errorMsg: '', snData: { [b.sn]: { sn: b.sn, fw_status: String(db.qihuFw[b.sn] || 0) } } }));
route(9086, 'POST', '/camera/upgradeNewestFW', (q, b) => {
  if (!b.sn || !b.sn_token) return { errorCode: '100', errorMsg: '参数错误' };
  db.qihuFw[b.sn] = 2;
  return { errorCode: '0', errorMsg: '升级指令已发送' };
});

function serve(port) {
  return http.createServer(async (req, res) => {
    const u = new URL(req.url, 'http://' + HOST);
    const q = Object.fromEntries(u.searchParams.entries());
    const raw = await readBody(req);
    const fn = routes[port + ' ' + req.method + ' ' + u.pathname];
    const p = req.method === 'GET' && page(port, u.pathname, q);
    let out;
    if (p) {
      res.writeHead(200, { 'Content-Type': p.type });
      res.end(p.body);
      return;
    }
    if (!fn) {
      res.writeHead(404, { 'Content-Type': 'application/json' });
      res.end(JSON.stringify(err(404, 'not found')));
      return;
    }
    const multipart = /multipart/.test(req.headers['content-type'] || '');
    const form = /urlencoded/.test(req.headers['content-type'] || '');
    const body = multipart ? {} : form ? Object.fromEntries(new URLSearchParams(raw.toString('utf8'))) : parseJson(raw);
    out = body === null ? err(101, 'body is not JSON') : fn(q, body, raw, req);
    console.log('[' + port + '] ' + req.method + ' ' + u.pathname + ' -> ' + out.ecode);
    res.writeHead(out.httpStatus || 200, { 'Content-Type': 'application/json; charset=utf-8' });
    delete out.httpStatus;
    res.end(JSON.stringify(out));
  }).listen(port, HOST);
}

serve(9080);
serve(9081);
serve(9085);
serve(8085);
serve(9086);
const wsServer = http.createServer();
io = new Server(wsServer, { allowEIO3: true, cors: { origin: '*' } });
io.of('/app/comet').on('connection', (socket) => {
  socket.on('Login', (msg) => {
    const m = typeof msg === 'string' ? JSON.parse(msg) : (msg || {});
    const e = checkToken({ access_token: m.access_token, openId: m.openId });
    if (e) {
      socket.emit('LoginResp', e);
      return;
    }
    socket.join(m.openId);
    socket.emit('LoginResp', ok({ openId: m.openId }));
  });
});
wsServer.listen(9083, HOST, () => console.log('backend stand-in listening on ' + HOST + ' ports 8085 9080 9081 9083 9085 9086'));
