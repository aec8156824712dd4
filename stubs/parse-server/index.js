require('parse-server').ParseServer.startApp({
  appId: 'myconf',
  clientKey: 'myconf-client-key',
  masterKey: 'myconf-master-key',
  databaseURI: process.env.DATABASE_URI,
  host: '127.0.0.1',
  port: 1337,
  mountPath: '/parse',
  serverURL: 'http://127.0.0.1:1337/parse',
});
