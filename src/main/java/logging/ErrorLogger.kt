package logging

typealias ErrorLogger = hb.LoggerHolder
