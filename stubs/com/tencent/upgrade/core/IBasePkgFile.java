// Stand-in for the upgrade SDK's base package file of a diff update (com.tencent.upgrade.core.IBasePkgFile);
// the stand-in downloads full APKs only, so nothing implements it.
package com.tencent.upgrade.core;

public interface IBasePkgFile {
}
