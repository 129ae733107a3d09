/*
 * Stand-in for the server of the safety module (com.soldabex, "心连心"): the one address the module
 * posts to, SdkConfig.serverUrl (setting soldabex.serverUrl). The real server can't be had here.
 *
 * Protocol, as the module's own code speaks it (JsonPostRequest, CryptoUtils, ByteEncoder,
 * JsonRequest, ResponseParser): a form POST with the single field jsonString, whose value is
 * Base64(AES/CBC/PKCS5(key = first 16 bytes of SHA-256 of CryptoUtils' key text, IV = 16 zero bytes)
 * of (the UTF-8 JSON envelope XOR-ed with ByteEncoder's key, cycling))). The envelope carries the
 * request type in "uuid" and the params in "MessageBody"; the reply {key, uuid, code, msg,
 * MessageBody} goes back in the same encoding. code 200 is success.
 *
 * It keeps users, follow links, permissions, locations, reports, pushes (missed until acked) and
 * settings in memory and answers each request type from them:
 *   1 platform register   11 statistics   15 login   16 follow   17 contact list / follow pair
 *   19 report safe   20 unfollow   23 accept/refuse   28 permission change   29 permission feedback
 *   30 locate / fraud SMS text   31 location reply   33 call recording   39 phone status (sign-out)
 *   40 follower query / invite   48 push ack   101 group   103 SMS guard set   104 missed pushes
 *   105 SMS guard query
 * What the server would push through JPush is queued per phone: the module reads it back with
 * type 104 and acks it with 48; a run delivers it to JPushReceiver from GET /stub/pushes?phone=
 * ("text" is the message as the push channel carries it). Test hooks on the same port:
 *   POST /stub/reset            forget everything
 *   GET  /stub/state            everything held, with the requests answered so far
 *   GET  /stub/pushes?phone=    that phone's pushes not yet acked
 *   POST /stub/user             {phone, online}: a phone going on/off line
 *   POST /stub/fraud            {phone, kind "sms"|"call", number, content, duration}: what a
 *                               guarded phone would report; pushed to the followers it warns
 *   POST /stub/settings         {scanNumber, scanSMS}: the traffic query number and code
 *   GET  /record/<id>           a call recording named by a type-33 reply
 *
 * Run: node server.js   (BACKEND_HOST, default 127.0.0.1, is the address; port 9090)
 */
'use strict';
const http = require('http');
const crypto = require('crypto');

const HOST = process.env.BACKEND_HOST || '127.0.0.1';
const PORT = 9090;
// The module's keys: CryptoUtils.KEY and the text AppInitializer passes to ByteEncoder.init.
const CRYPTO_KEY = process.env.SOLDABEX_CRYPTO_KEY || 'CRYPTO_KEY_PLACEHOLDER';
const ENCODER_KEY = Buffer.from(process.env.SOLDABEX_ENCODER_KEY || 'ENCODER_KEY_PLACEHOLDER', 'utf8');
const FLAGS = ['swindleWarn', 'lookeNetworkContent', 'networkController', 'lookPlace', 'lookFlow'];

// ---- the module's encoding ----
const aesKey = crypto.createHash('sha256').update(CRYPTO_KEY, 'utf8').digest().subarray(0, 16);
const IV = Buffer.alloc(16);
function xor(buf) {
  const out = Buffer.alloc(buf.length);
  for (let i = 0; i < buf.length; i++) out[i] = buf[i] ^ ENCODER_KEY[i % ENCODER_KEY.length];
  return out;
}
function encode(obj) {
  const c = crypto.createCipheriv('aes-128-cbc', aesKey, IV);
  return Buffer.concat([c.update(xor(Buffer.from(JSON.stringify(obj), 'utf8'))), c.final()]).toString('base64');
}
function decode(text) {
  const d = crypto.createDecipheriv('aes-128-cbc', aesKey, IV);
  const plain = Buffer.concat([d.update(Buffer.from(text, 'base64')), d.final()]);
  return JSON.parse(xor(plain).toString('utf8'));
}

// ---- state ----
let db;
let seq;
function reset() {
  seq = 0;
  db = {
    platforms: {},   // envelope key -> the device's envelope fields (type 1)
    users: {},       // phone -> {phone, online, registrationID, geTuiID, channel, brand, product, createDate}
    links: [],       // {id, phone (requester), followPhone, status "0" asked / "1" agreed, invited,
                     //  followRole, followLabel, groups {phone: group}, requestTime, connectTime}
    perms: {},       // "owner|viewer" -> {swindleWarn, ...}: what viewer may see of owner
    permRequests: [],// {id, viewer, owner, type, value, operation, initiator}
    locates: [],     // {phone (asker), targetPhone, requestTime}: waiting for the target's reply
    locations: {},   // phone -> {addr, msg, longitude, latitude, time}
    reports: [],     // {id, phone, kind "sms"|"call"|"safe", number, content, createTime, duration, pushPhone, place}
    pushes: [],      // {pushID, to, protocol, message, acked}
    statistics: [],  // type 11 uploads
    settings: { scanNumber: '10010', scanSMS: 'CXLL' },
    phoneSettings: {}, // phone -> {smsController}
    requests: [],    // {uuid, params, code}: each request as it was answered
  };
}
reset();

const nextId = () => String(++seq);
const user = (phone) => db.users[phone];
function linkOf(a, b) {
  return db.links.find((l) => (l.phone === a && l.followPhone === b) || (l.phone === b && l.followPhone === a));
}
const other = (l, me) => (l.phone === me ? l.followPhone : l.phone);
function perms(owner, viewer) {
  const k = owner + '|' + viewer;
  if (!db.perms[k]) db.perms[k] = { swindleWarn: false, lookeNetworkContent: false, networkController: false, lookPlace: false, lookFlow: false };
  return db.perms[k];
}
function push(to, protocol, message) {
  const p = { pushID: 'p' + nextId(), to, protocol, message, time: Date.now(), acked: false };
  db.pushes.push(p);
  return p;
}
// The message as JPushReceiver and handleOmitPush read it: protocol/tag for the receiver,
// uuid/pushID for the missed-push list, the params in "message".
const pushPayload = (p) => ({ protocol: p.protocol, tag: p.pushID, uuid: p.protocol, pushID: p.pushID, message: p.message });

// One contact entry as ConnectResponses.parseContactList reads it, seen from `me`.
function entry(l, me) {
  const them = other(l, me);
  const seen = perms(them, me);
  const u = user(them);
  const mine = l.phone === me;
  return Object.assign({
    status: l.status,
    phone: me,
    followPhone: them,
    followRole: mine ? l.followRole : '06',
    followLabel: mine ? (l.followLabel || '') : '',
    followGroup: l.groups[me] || '',
    connectTime: l.connectTime || l.requestTime,
    isLogin: !!(u && u.online),
  }, seen);
}

// ---- request types ----
const OK = (body) => ({ code: 200, msg: '成功', body: body || [] });
const FAIL = (code, msg) => ({ code, msg, body: [] });

const handlers = {
  1(p, env) {
    db.platforms[env.key || env.imei || 'unknown'] = {
      key: env.key, imei: env.imei, imsi: env.imsi, model: env.model, manufacturer: env.manufacturer,
      versionOS: env.versionOS, appId: env.appId, versionName: env.versionName, versionCode: env.versionCode,
      brand: p.brand, product: p.product, channel: p.channel, time: Date.now(),
    };
    return OK();
  },
  11(p, env) {
    db.statistics.push({ key: env.key, startTime: p.startTime, endTime: p.endTime, funcsList: p.funcsList || [] });
    return OK();
  },
  15(p) {
    if (!p.phone) return FAIL(400, '手机号为空');
    let u = user(p.phone);
    if (!u) u = db.users[p.phone] = { phone: p.phone, createDate: Date.now() };
    Object.assign(u, { online: true, registrationID: p.registrationID || '', geTuiID: p.geTuiID || '', channel: p.channel, brand: p.brand, product: p.product });
    // Invites left for this number (type 40) become connect requests now that it is here.
    for (const l of db.links.filter((x) => x.invited && x.followPhone === p.phone)) {
      l.invited = false;
      push(p.phone, 1, { phone: l.phone, followPhone: l.followPhone, followRole: l.followRole, followLabel: l.followLabel || '', requestTime: l.requestTime });
    }
    return OK([{ createDate: u.createDate, scanNumber: db.settings.scanNumber, scanSMS: db.settings.scanSMS }]);
  },
  16(p) {
    if (!user(p.phone)) return FAIL(10101, '用户不存在');
    const target = user(p.followPhone);
    if (!target) return FAIL(400, '号码未上线');
    let l = linkOf(p.phone, p.followPhone);
    if (!l) {
      l = { id: nextId(), phone: p.phone, followPhone: p.followPhone, status: '0', groups: {}, requestTime: Date.now() };
      db.links.push(l);
    }
    if (l.phone === p.phone) {
      l.followRole = p.followRole;
      if (p.followLabel) l.followLabel = p.followLabel;
      if (p.followGroup) l.groups[p.phone] = p.followGroup;
    }
    if (l.status !== '1') {
      l.invited = false;
      push(p.followPhone, 1, { phone: p.phone, followPhone: p.followPhone, followRole: p.followRole, followLabel: p.followLabel || '', requestTime: l.requestTime });
    }
    return target.online ? OK([{ status: l.status }]) : FAIL(10102, '连接请求已经发送，等待对方登录确认');
  },
  17(p) {
    if (p.followPhone !== undefined) {
      const l = linkOf(p.phone, p.followPhone);
      return l && !l.invited ? OK([entry(l, p.phone)]) : FAIL(404, '没有该连接');
    }
    const list = db.links.filter((l) => !l.invited && (l.phone === p.phone || (l.followPhone === p.phone && l.status === '1')));
    return OK(list.map((l) => entry(l, p.phone)));
  },
  19(p) {
    if (!user(p.pushPhone)) return FAIL(400, '号码未上线');
    const r = { id: nextId(), phone: p.phone, kind: 'safe', pushPhone: p.pushPhone, time: p.time, place: p.place, createTime: Date.now() };
    db.reports.push(r);
    push(p.pushPhone, 4, { phone: p.phone, time: p.time, place: p.place });
    return OK();
  },
  20(p) {
    const l = linkOf(p.phone, p.followPhone);
    if (!l) return FAIL(404, '没有该连接');
    db.links.splice(db.links.indexOf(l), 1);
    delete db.perms[p.phone + '|' + p.followPhone];
    delete db.perms[p.followPhone + '|' + p.phone];
    return OK();
  },
  23(p) {
    // phone is the one who asked, followPhone the one answering.
    const l = db.links.find((x) => x.phone === p.phone && x.followPhone === p.followPhone && x.status === '0');
    if (!l) return FAIL(404, '没有该连接请求');
    if (p.status === '1') {
      l.status = '1';
      l.connectTime = Date.now();
      // Agreeing lets the asker hear of the fraud calls and SMS that reach the one who agreed.
      perms(p.followPhone, p.phone).swindleWarn = true;
    } else {
      db.links.splice(db.links.indexOf(l), 1);
    }
    push(p.phone, 2, { phone: p.phone, followPhone: p.followPhone, status: p.status });
    return OK([{ status: p.status }]);
  },
  28(p) {
    // After ConnectActionPresenter's swap, phone is always the one who sees, followPhone the one seen.
    const l = linkOf(p.phone, p.followPhone);
    if (!l || l.status !== '1') return FAIL(404, '没有该连接');
    if (![...FLAGS, 'all'].includes(p.type)) return FAIL(400, '未知权限');
    const op = Number(p.operation);
    const r = { id: nextId(), viewer: p.phone, owner: p.followPhone, type: p.type, value: !!p[p.type], operation: op,
      initiator: op === 1 ? p.phone : p.followPhone };
    db.permRequests.push(r);
    const to = op === 1 ? p.followPhone : p.phone;
    push(to, 18, { phone: p.phone, followPhone: p.followPhone, operation: op, type: p.type, [p.type]: r.value, typeValue: r.value });
    return OK();
  },
  29(p) {
    const same = (r) => r.type === p.type
      && ((r.viewer === p.phone && r.owner === p.followPhone) || (r.viewer === p.followPhone && r.owner === p.phone));
    const r = db.permRequests.filter(same).pop();
    if (!r) return FAIL(404, '没有该权限请求');
    db.permRequests = db.permRequests.filter((x) => !same(x));
    if (String(p.status) === '1') {
      const set = perms(r.owner, r.viewer);
      for (const f of r.type === 'all' ? FLAGS : [r.type]) set[f] = r.value;
    }
    push(r.initiator, 19, { phone: r.viewer, followPhone: r.owner, operation: r.operation, type: r.type, status: String(p.status), typeValue: r.value });
    return OK();
  },
  30(p) {
    const l = linkOf(p.phone, p.targetPhone);
    if (String(p.requestType) === '2') {
      // The text of a fraud SMS reported by targetPhone at requestTime.
      const r = db.reports.find((x) => x.kind === 'sms' && x.phone === p.targetPhone && x.createTime === Number(p.requestTime));
      if (!l || l.status !== '1' || !perms(p.targetPhone, p.phone).swindleWarn || !r) return OK([{ status: '2' }]);
      return OK([{ status: '1', duanxin: r.content }]);
    }
    // Locate: 1 asked (the answer comes as push 16), 2 failed, 3 no permission, 4 offline.
    if (!l || l.status !== '1') return OK([{ status: '2' }]);
    if (!perms(p.targetPhone, p.phone).lookPlace) return OK([{ status: '3' }]);
    const t = user(p.targetPhone);
    if (!t || !t.online) return OK([{ status: '4' }]);
    db.locates.push({ phone: p.phone, targetPhone: p.targetPhone, requestTime: p.requestTime });
    push(p.targetPhone, 30, { phone: p.phone, targetPhone: p.targetPhone, requestType: String(p.requestType), requestTime: p.requestTime });
    return OK([{ status: '1' }]);
  },
  31(p) {
    // phone is the one located, answering targetPhone's request.
    db.locations[p.phone] = { addr: p.addr, msg: p.msg, longitude: p.longitude, latitude: p.latitude, time: Date.now() };
    const waiting = db.locates.filter((x) => x.targetPhone === p.phone && x.phone === p.targetPhone);
    if (!waiting.length) return FAIL(404, '没有该定位请求');
    db.locates = db.locates.filter((x) => !waiting.includes(x));
    push(p.targetPhone, 16, { phone: p.phone, msg: p.addr || p.msg, addr: p.addr, longitude: p.longitude, latitude: p.latitude });
    return OK();
  },
  33(p) {
    const r = db.reports.find((x) => x.kind === 'call' && x.createTime === Number(p.createTime));
    if (!r || !r.record) return OK([{ url: '', size: 0, encrypt: 'false' }]);
    return OK([{ url: 'http://' + HOST + ':' + PORT + '/record/' + r.id, size: r.record.length, encrypt: 'false' }]);
  },
  39(p) {
    // Confirms the number being signed out: 1 when it is signed in here, and it is signed out.
    const u = user(p.phone);
    if (!u || !u.online) return OK([{ status: 0 }]);
    u.online = false;
    return OK([{ status: 1 }]);
  },
  40(p) {
    const l = linkOf(p.phone, p.followPhone);
    if (l) return OK([{ status: l.invited ? '0' : l.status }]);
    if (user(p.followPhone)) return OK([{ status: '' }]);
    // Not here yet: the request waits until the number logs in (see 15).
    db.links.push({ id: nextId(), phone: p.phone, followPhone: p.followPhone, status: '0', invited: true, followRole: '06', groups: {}, requestTime: Date.now() });
    return OK([{ status: '0' }]);
  },
  48(p) {
    const x = db.pushes.find((q) => q.pushID === p.id);
    if (!x) return FAIL(404, '没有该推送');
    x.acked = true;
    return OK();
  },
  101(p) {
    const l = linkOf(p.phone, p.followPhone);
    if (!l) return FAIL(404, '没有该连接');
    l.groups[p.phone] = p.followGroup || '';
    return OK();
  },
  103(p) {
    if (!user(p.phone)) return FAIL(10101, '用户不存在');
    db.phoneSettings[p.phone] = Object.assign(db.phoneSettings[p.phone] || {}, { smsController: !!p.smsController });
    return OK();
  },
  104(p) {
    const missed = db.pushes.filter((x) => x.to === p.toPhone && !x.acked);
    return OK(missed.map((x) => ({ content: JSON.stringify(pushPayload(x)) })));
  },
  105(p) {
    if (!user(p.phone)) return FAIL(10101, '用户不存在');
    return OK([{ smsController: !!(db.phoneSettings[p.phone] || {}).smsController }]);
  },
};

// ---- test hooks ----
function stub(method, path, q, b) {
  if (method === 'POST' && path === '/stub/reset') { reset(); return {}; }
  if (method === 'GET' && path === '/stub/state') return db;
  if (method === 'GET' && path === '/stub/pushes') {
    return { pushes: db.pushes.filter((x) => x.to === q.get('phone') && !x.acked)
      .map((x) => ({ pushID: x.pushID, protocol: x.protocol, json: pushPayload(x), text: encode(pushPayload(x)) })) };
  }
  if (method === 'POST' && path === '/stub/user') {
    const u = user(b.phone) || (db.users[b.phone] = { phone: b.phone, createDate: Date.now() });
    u.online = b.online !== false;
    return u;
  }
  if (method === 'POST' && path === '/stub/fraud') {
    const r = { id: nextId(), phone: b.phone, kind: b.kind === 'call' ? 'call' : 'sms', number: b.number || '',
      content: b.content || '', duration: b.duration || 0, createTime: Date.now() };
    if (r.kind === 'call' && b.record !== false) r.record = Buffer.from(b.record || 'RIFF-stand-in-recording', 'utf8');
    db.reports.push(r);
    // Every agreed follower the phone lets hear of fraud is told (3 fraud call, 20 fraud SMS).
    for (const l of db.links.filter((x) => x.status === '1' && (x.phone === b.phone || x.followPhone === b.phone))) {
      const to = other(l, b.phone);
      if (perms(b.phone, to).swindleWarn) {
        push(to, r.kind === 'call' ? 3 : 20, { phone: b.phone, number: r.number, createTime: r.createTime,
          duration: r.duration, content: r.kind === 'call' ? '' : r.content });
      }
    }
    return { id: r.id, createTime: r.createTime };
  }
  if (method === 'POST' && path === '/stub/settings') {
    Object.assign(db.settings, b);
    return db.settings;
  }
  return null;
}

function readBody(req) {
  return new Promise((resolve) => {
    const chunks = [];
    req.on('data', (c) => chunks.push(c));
    req.on('end', () => resolve(Buffer.concat(chunks).toString('utf8')));
  });
}

http.createServer(async (req, res) => {
  const url = new URL(req.url, 'http://' + HOST);
  const raw = await readBody(req);
  try {
    if (url.pathname.startsWith('/record/')) {
      const r = db.reports.find((x) => x.id === url.pathname.slice(8) && x.record);
      res.writeHead(r ? 200 : 404, { 'Content-Type': 'audio/amr', 'Content-Length': r ? r.record.length : 0 });
      return res.end(r ? r.record : undefined);
    }
    if (url.pathname.startsWith('/stub/')) {
      const out = stub(req.method, url.pathname, url.searchParams, raw ? JSON.parse(raw) : {});
      res.writeHead(out ? 200 : 404, { 'Content-Type': 'application/json; charset=utf-8' });
      return res.end(JSON.stringify(out || { error: 'no such hook' }));
    }
    const form = new URLSearchParams(raw);
    const env = decode(form.get('jsonString') || '');
    const uuid = Number(env.uuid);
    const params = (env.MessageBody || [])[0] || {};
    const h = handlers[uuid];
    const r = h ? h(params, env) : FAIL(404, '未知请求');
    console.log('type ' + uuid + ' ' + JSON.stringify(params) + ' -> ' + r.code);
    db.requests.push({ uuid, params, code: r.code });
    const reply = { key: env.key || '', uuid, code: r.code, msg: r.msg, MessageBody: r.body };
    res.writeHead(200, { 'Content-Type': 'text/plain; charset=utf-8' });
    res.end(encode(reply));
  } catch (e) {
    console.log('bad request ' + req.method + ' ' + req.url + ': ' + e.message);
    res.writeHead(400, { 'Content-Type': 'text/plain; charset=utf-8' });
    res.end('bad request');
  }
}).listen(PORT, HOST, () => console.log('safety server stand-in listening on ' + HOST + ':' + PORT));
