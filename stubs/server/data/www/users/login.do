<!DOCTYPE html><html><head><meta charset="utf-8"><title>登录</title></head><body><h1>已登录</h1><p>替身门户：登录完成。</p></body></html>
