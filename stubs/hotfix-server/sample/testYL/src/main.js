cc.log("main");
